package com.ralbenia.intelligent.view.activity.headphones.ai.record.manager

/**
 * The meeting assist manager of the recording page on screen, so the history page can reach the
 * session of the same record.
 */
object MeetingAssistSession {
    var manager: AiRecordMeetingAssistManager? = null
}

/** Makes the HTTP side of the meeting assist. */
object MeetingAssistApiFactory {
    fun create(): AiRecordMeetingAssistApi = DefaultMeetingAssistApi()
}

/** The meeting assist quota of the account is used up: the user has to buy more. */
class MeetingAssistQuotaExceededException(message: String? = null) : Exception(message)
