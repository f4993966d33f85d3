/*
 * Carries recording-rights values: integer flags, Long dates beside String date fields, and two
 * nullable lists.
 */
package com.valvodex.model.control.ai.record

/**
 * Every property has a default, so it builds with no arguments; both lists are then null, not
 * empty.
 */
data class RecordingRightsResponse(
    val bag: List<AiRecordingBagUsedDTO>? = null,
    val cycle: List<AiRecordingBagUsedDTO>? = null,
    val freeDate: Long = 0L,
    val freeDateStr: String?="",
    val hasMemberRights: Int = 0,
    val nowTime: Long = 0L,
    val paidDate: Long = 0L,
    val paidDateStr: String? = "",
    val rightByOthers: Boolean = false,
    val rightsName: String? = "",
    val userRightsLevel: Int = 0,
    val whetherExpireFee: Int = 0,
    val whetherExpireFree: Int = 0
)
