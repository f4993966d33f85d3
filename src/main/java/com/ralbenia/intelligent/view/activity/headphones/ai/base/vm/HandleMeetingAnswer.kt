/*
 * Processes a meeting question for the current record: non-positive or stale ids and inactive
 * modes are ignored, dismissAnswer runs, complete questions are tracked once, and a new id
 * replaces the cached question list while assist is enabled.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.valvodex.model.control.ai.record.MeetingQuestion
import com.orhanobut.logger.Logger

internal suspend fun AiRecordBaseVmSingle.handleMeetingAnswer(
    callbackRecordId: Long,
    question: MeetingQuestion
) {
    if (callbackRecordId <= 0L || callbackRecordId != currentRecordId) return
    if (!isMeetingAssistActive && !isMeetingModeActive) return
    dismissAnswer(callbackRecordId)
    val current = meetingAssistState.value ?: return
    // The add is reached only when all three fields are non-blank, so an incomplete question does
    // not use up its key.
    if (question.id.isNotBlank() && question.question.isNotBlank() && question.suggestion.isNotBlank() && pushedKeys.add("question:${question.id}")) {
        QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.meetingAssistQuestionPush())
    }
    if (current.enabled && pushedQuestionIds.add(question.id)) {
        meetingAssistState.value = current.copy(
            questions = listOf(question),
            currentId = question.id
        )
        Logger.d("MeetingAssist latest push cached, hasSuggestion=${question.suggestion.isNotBlank()}")
    }
}
