/*
 * Holds one AI question-and-answer exchange, keeping the text inside a nullable ConversationItem
 * and exposing it through BaseMessageBean's overrides; while conversation is null, text and id
 * updates have nothing to write to. Callers stream text in through updateQuestion and
 * updateAnswer, which either append to or replace the stored text, and updateAnswer also sets the
 * completion flag. Two ids are kept: id, set by syncAiMessageId and read as messageId, and msgId,
 * read as localMessageId.
 */
package com.valvodex.model.control

import java.io.Serializable

class AiConversationBean(
    var msgType: Int,
    var conversation: ConversationItem?
) : BaseMessageBean(), Serializable {
    var id: Long = 0L
    var content: String? = null
    var agentId: String? = null
    var agentTitle: String? = null
    var size: Int = 0
    var talkId: Int = 0
    var isSave: Boolean = false
    var sn: String? = null
    var state: Int = 0
    var model: String? = null
    var multiSort: String? = null
    var msgId: Long = 0
    var completed: Boolean? = null

    constructor(msgId: Long, msgType: Int, conversationItem: ConversationItem?, completed: Boolean?) : this(msgType, conversationItem) {
        this.msgId = msgId
        this.completed = completed
    }

    /**
     * A null completed reads as not completed.
     */
    override val isCompleted get() = completed ?: false

    override fun updateConversationId(log_id: String?, bot_id: String?, chat_id: String?) {
        conversation?.apply {
            this.log_id = log_id
            this.bot_id = bot_id
            this.chat_id = chat_id
        }
    }

    override fun updateAnswer(contentStr: String?, isAppend: Boolean) {
        if (!contentStr.isNullOrEmpty()) {
            conversation?.apply {
                answer = (when (isAppend) {
                    true -> answer ?: ""
                    false -> ""
                }) + contentStr
            }
        }
        // This runs even for empty input, so an appending call marks the answer in progress and a
        // replacing call marks it done; with answer "Hel", appending "lo" gives "Hello" and
        // completed false.
        completed = !isAppend
    }

    override fun updateQuestion(contentStr: String?, isAppend: Boolean) {
        // Unlike updateAnswer, empty input returns here and the completion flag is never touched.
        if (contentStr.isNullOrEmpty()) {
            return
        }
        conversation?.apply {
            question = (when (isAppend) {
                true -> question ?: ""
                false -> ""
            }) + contentStr
        }
    }

    override val questionValue: String get() {
        return conversation?.question ?: ""
    }

    override val answerValue: String get() {
        return conversation?.answer ?: ""
    }

    override val messageId: Long get() {
        return id
    }

    override val messageType: Int get() {
        return msgType
    }

    override val localMessageId: Long get() {
        return msgId
    }

    override fun setIsCompleted(completed: Boolean) {
        this.completed = completed
    }

    override fun syncAiMessageId(id: Long) {
        this.id = id
    }
}
