/*
 * Decides when a session restart for a language switch may go ahead: once the session has settled
 * as ACTIVE or IDLE, or the connection has ended.
 */
package com.base.module_common.ai.ws

fun restartSessionForLanguageSwitchPredicate(
    webSocketState: BsRealtimeTranslationWebSocket.WebSocketState
): Boolean {
    return webSocketState.sessionState == BsRealtimeTranslationWebSocket.SessionState.ACTIVE ||
            webSocketState.sessionState == BsRealtimeTranslationWebSocket.SessionState.IDLE ||
            webSocketState.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.ERROR ||
            webSocketState.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.DISCONNECTED
}
