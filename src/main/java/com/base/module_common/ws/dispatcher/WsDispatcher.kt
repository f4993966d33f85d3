/*
 * Fans incoming WebSocket messages out to registered listeners. dispatch converts each InMessage
 * variant into a TranscriptMessage, copying the fields that variant carries, and hands it to every
 * listener in registration order. The dispatch* methods forward connection state, errors, closes
 * and reconnect failures unchanged. The listener list is the only state.
 */
package com.base.module_common.ws.dispatcher

import com.base.module_common.ws.model.InMessage
import com.base.module_common.ws.model.TranscriptMessage
import com.base.module_common.ws.state.WsConnectionState

class WsDispatcher {
    /**
     * Insertion order is callback order. Every dispatch iterates this live list, so a callback
     * should not add or remove listeners.
     */
    private val listeners = mutableListOf<WsMessageListener>()

    fun addListener(listener: WsMessageListener) {
        // The equality check makes registration idempotent, so a listener added twice still gets
        // one callback per message.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: WsMessageListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun dispatch(message: InMessage) {
        when (message) {
            is InMessage.BusinessMessage -> dispatchBusinessMessage(message)
            is InMessage.SystemOnStart, is InMessage.SystemOnEnd,
            is InMessage.SeqStartData, is InMessage.SeqEndData,
            is InMessage.SystemClose -> {
                // Lifecycle markers copy only the id, sequence and event. A null executionSeq
                // becomes 0, so a SeqEndData with no seq reaches listeners as seq 0.
                val transcriptMsg = TranscriptMessage(
                    conversationId = message.conversationId,
                    executionSeq = message.executionSeq ?: 0,
                    event = message.event,
                )
                listeners.forEach { it.onTranscriptMessage(transcriptMsg) }
            }
            is InMessage.Snapshot -> {
                // A Snapshot also carries content type and action, and null content is passed on
                // as empty text rather than dropped.
                val transcriptMsg = TranscriptMessage(
                    conversationId = message.conversationId,
                    executionSeq = message.executionSeq ?: 0,
                    event = message.event,
                    contentType = message.contentType,
                    content = message.content ?: "",
                    action = message.action,
                )
                listeners.forEach { it.onTranscriptMessage(transcriptMsg) }
            }
            is InMessage.SystemOpen -> listeners.forEach { it.onOpen(message.conversationId ?: "") }
            is InMessage.RawMessage -> {
                // Raw frames put the JSON text in content and leave all other fields at their
                // defaults. They arrive through onTranscriptMessage, not onRawMessage.
                val transcriptMsg = TranscriptMessage(
                    content = message.json,
                )
                listeners.forEach { it.onTranscriptMessage(transcriptMsg) }
            }
        }
    }

    private fun dispatchBusinessMessage(msg: InMessage.BusinessMessage) {
        // A business message without an agent or content is dropped silently, with no listener
        // call and no error.
        val agent = msg.agent ?: return
        val content = msg.content ?: return

        // Only this path fills runId, messageId, agent and indexInfo.
        val transcriptMsg = TranscriptMessage(
            conversationId = msg.conversationId,
            runId = msg.runId,
            executionSeq = msg.executionSeq ?: 0,
            messageId = msg.messageId,
            event = msg.event,
            agent = agent,
            indexInfo = msg.indexInfo,
            contentType = msg.contentType,
            content = content,
            action = msg.action,
        )
        listeners.forEach { it.onTranscriptMessage(transcriptMsg) }
    }

    fun dispatchConnectionState(state: WsConnectionState) {
        listeners.forEach { it.onConnectionStateChanged(state) }
    }

    fun dispatchError(error: String?) {
        listeners.forEach { it.onError(error) }
    }

    fun dispatchClose(code: Int, reason: String?) {
        listeners.forEach { it.onClose(code, reason) }
    }

    fun dispatchReconnectFailed(reason: String) {
        listeners.forEach { it.onReconnectFailed(reason) }
    }
}
