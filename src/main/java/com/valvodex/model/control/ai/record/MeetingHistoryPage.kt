/*
 * One page of questions together with its page number and hasMore flag.
 */
package com.valvodex.model.control.ai.record

data class MeetingHistoryPage(
    val questions: List<MeetingQuestion>,
    val hasMore: Boolean,
    val page: Int
)
