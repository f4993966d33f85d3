/*
 * Callback contract for the WebSocket events that WsDispatcher delivers. Every method has an empty
 * default body, so an implementer overrides only the events it handles.
 */
package com.base.module_common.ws.dispatcher

import com.base.module_common.ws.model.TranscriptMessage
import com.base.module_common.ws.state.WsConnectionState

interface WsMessageListener {
    /**
     * WsDispatcher routes every InMessage variant except SystemOpen here, raw frames and snapshots
     * included.
     */
    fun onTranscriptMessage(message: TranscriptMessage) {}
    fun onTranscriptSummary(seq: Int, content: String) {}
    fun onTranscriptListen(seq: Int, messageId: String?, content: String, action: String) {}
    fun onTranscriptKeypoint(seq: Int, content: String) {}
    fun onConnectionStateChanged(state: WsConnectionState) {}
    fun onOpen(conversationId: String) {}
    fun onRawMessage(json: String) {}
    fun onSnapshot(content: String) {}
    fun onError(error: String?) {}
    fun onClose(code: Int, reason: String?) {}
    fun onReconnectFailed(reason: String) {}
}
