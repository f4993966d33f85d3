/*
 * Contract for one question-and-answer message. Implementations take question, answer and
 * conversation-id updates, a completion flag and a real id through syncAiMessageId, and expose
 * current values read-only.
 */
package com.valvodex.model.control

abstract class BaseMessageBean {
    abstract fun updateQuestion(content: String?, isAppend: Boolean)
    abstract fun updateAnswer(content: String?, isAppend: Boolean)
    abstract fun updateConversationId(log_id: String?, bot_id: String?, chat_id: String?)
    abstract fun syncAiMessageId(realId: Long)
    abstract fun setIsCompleted(isCompleted: Boolean)
    abstract val isCompleted: Boolean
    abstract val questionValue: String
    abstract val answerValue: String
    abstract val messageId: Long
    abstract val messageType: Int
    abstract val localMessageId: Long
}
