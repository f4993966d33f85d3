/*
 * Immutable snapshot of loaded meeting questions, with the current page number and flags for
 * loading, more pages and failure.
 */
package com.valvodex.model.control.ai.record

data class MeetingHistoryState(
    val questions: List<MeetingQuestion> = emptyList(),
    val page: Int = 0,
    val loading: Boolean = false,
    val hasMore: Boolean = true,
    val failed:Boolean = false
)
