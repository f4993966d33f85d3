/*
 * Serializable ad unit lookup result whose four fields all default to null when absent.
 */
package com.calverex.smart.advertisement.admob.api.bean

data class AdUnitQueryResult(
    val appId: String? = null,
    val posCode: String? = null,
    val os: String? = null,
    val adUnitId: String? = null
) : java.io.Serializable
