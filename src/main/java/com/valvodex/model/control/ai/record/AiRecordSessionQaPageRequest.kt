/*
 * Requests one page of QA items for a conversation; pagingMode defaults to "page", and the other
 * fields are required.
 */
package com.valvodex.model.control.ai.record

data class AiRecordSessionQaPageRequest(
    val conversationId: String,
    val current: Int,
    val pageSize: Int,
    val pagingMode: String = "page"
)
