/*
 * Data class pairing a FileBean with an integer count; its generated equals ignores the inherited
 * Status and Cmd.
 */
package com.valvodex.carrecordsdk.bean.response

data class CaptureRsp(
    val File: FileBean,
    val FREEPICNUM: Int
): BaseRsp()
