package com.ralbenia.intelligent.view.activity.headphones.ai.record.manager

import com.valvodex.model.control.ai.record.MeetingHistoryPage

/**
 * Narrow recording-record HTTP boundary for meeting question history and feedback.
 */
interface AiRecordMeetingAssistApi {
    /**
     * Pages count from 1; both page and pageSize must be positive.
     */
    suspend fun history(recordId: Long, page: Int, pageSize: Int): MeetingHistoryPage

    suspend fun feedback(questionId: String, value: Int)
}
