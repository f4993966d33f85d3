/*
 * Holds one question-and-answer item; every field, including startSeq and endSeq, is a nullable
 * string that defaults to null.
 */
package com.valvodex.model.control.ai.record

data class AiRecordSessionQaData(
    val id: String? = null,
    val conversationId: String? = null,
    val fileId: String? = null,
    val startSeq: String? = null,
    val endSeq: String? = null,
    val question: String? = null,
    val answer: String? = null,
    val mark: String? = null
)
