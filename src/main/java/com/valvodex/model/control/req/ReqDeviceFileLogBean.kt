/*
 * Carries a file URL together with model and sn strings, all three non-null and required at
 * construction.
 */
package com.valvodex.model.control.req

data class ReqDeviceFileLogBean(
    val fileUrl: String,
    val model: String,
    val sn: String
)
