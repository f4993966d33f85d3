/*
 * Carries one log URL string, which is non-null and has no default, so construction always
 * requires it.
 */
package com.valvodex.model.control.req

data class ReqCarRecordSdkLogBean(
    val logUrl: String,
)
