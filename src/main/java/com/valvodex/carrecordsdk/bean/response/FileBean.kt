/*
 * Serializable data class of two strings, NAME and FPATH, nested inside CaptureRsp.
 */
package com.valvodex.carrecordsdk.bean.response

import java.io.Serializable

data class FileBean(
    val NAME: String,
    val FPATH: String
): Serializable {
}
