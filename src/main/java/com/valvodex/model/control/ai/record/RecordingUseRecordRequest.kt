/*
 * Carries model, sn, rightsType and useCount; all but rightsType can be reassigned after
 * construction.
 */
package com.valvodex.model.control.ai.record

data class RecordingUseRecordRequest(
    var model: String? = "",
    val rightsType: Int = 0,
    var sn: String? = "",
    var useCount: Long = 0L,
)
