/*
 * Models each inbound message as one sealed type, so a `when` over it can cover every case without
 * an else branch. All subtypes expose the same three nullable keys. System subtypes fix their
 * event name, BusinessMessage takes the name from the data, and RawMessage keeps the unparsed JSON
 * text.
 */
package com.base.module_common.ws.model

sealed class InMessage {
    /**
     * Nullable on the base type because BusinessMessage carries whatever event arrives and
     * RawMessage has none.
     */
    abstract val event: String?
    abstract val conversationId: String?
    abstract val executionSeq: Int?

    /** 连接打开成功：system.onOpen */
    data class SystemOpen(
        override val conversationId: String?,
        val content: String?,
        override val executionSeq: Int?
    ) : InMessage() {
        // Declared in the body rather than the constructor, so it is left out of equals, hashCode,
        // toString and copy.
        override val event: String = "system.onOpen"
    }

    /** 连接关闭：system.onClose */
    data class SystemClose(
        override val event: String = "system.onClose",
        override val conversationId: String? = null,
        override val executionSeq: Int? = null
    ) : InMessage()

    /** 业务消息 */
    data class BusinessMessage(
        override val conversationId: String?,
        val runId: String?,
        val messageId: String?,
        override val event: String?,
        val agent: String?,
        val indexInfo: String?,
        val contentType: String?,
        val content: String?,
        val action: String?,
        override val executionSeq: Int?
    ) : InMessage()

    /** 命令快照：system.command.snapshot */
    data class Snapshot(
        override val conversationId: String?,
        val contentType: String?,
        val content: String?,
        val action: String?,
        override val executionSeq: Int?
    ) : InMessage() {
        /**
         * Body-declared like the other fixed names; unlike SystemClose, a caller cannot set a
         * different event here.
         */
        override val event: String = "system.command.snapshot"
    }

    /** 序列开始：system.executionSeq.start */
    data class SeqStartData(
        override val conversationId: String?,
        override val executionSeq: Int?
    ) : InMessage() {
        override val event: String = "system.executionSeq.start"
    }

    /** 序列结束：system.executionSeq.end */
    data class SeqEndData(
        override val conversationId: String?,
        override val executionSeq: Int?
    ) : InMessage() {
        override val event: String = "system.executionSeq.end"
    }

    /** 会话结束：system.onEnd */
    data class SystemOnEnd(
        override val conversationId: String?,
        override val executionSeq: Int?
    ) : InMessage() {
        override val event: String = "system.onEnd"
    }

    /** 会话开始：system.onStart */
    data class SystemOnStart(
        override val conversationId: String?,
        override val executionSeq: Int?
    ) : InMessage() {
        override val event: String = "system.onStart"
    }

    /** 原始消息回退 */
    data class RawMessage(val json: String) : InMessage() {
        /**
         * All three keys are null, so any routing by event or conversationId never matches a
         * RawMessage.
         */
        override val event: String? = null
        override val conversationId: String? = null
        override val executionSeq: Int? = null
    }
}
