/*
 * Data class holding one string in a property named String, extending BaseRsp.
 */
package com.valvodex.carrecordsdk.bean.response

data class VersionRsp(
    val String: String
): BaseRsp()
