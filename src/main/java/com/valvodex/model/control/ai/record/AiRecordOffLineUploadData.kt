/*
 * Carries one offline upload entry; every field defaults to empty or zero, except audioTimeMs,
 * which has no default and must be passed.
 */
package com.valvodex.model.control.ai.record

data class AiRecordOffLineUploadData(
    val conversationId: String? = "",
    val deviceId: String? = "",
    val instructionType: String? = "",
    val contentType: String? = "",
    val content: String? = "",
    val executionSeq: Int? = 0,
    val timeMs: Long? = 0L,
    val audioTimeMs: Long
)
