/*
 * Generic result record where model and sn default to empty strings when omitted.
 */
package com.valvodex.model.control

data class CommonResultBean(
    var type: Int,
    var code: String?,
    var result: String?,
    var model: String? = "",
    var sn: String? = "",
)
