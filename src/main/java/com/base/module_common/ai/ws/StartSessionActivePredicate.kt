/*
 * Used by awaitStartSession: true when the session is ACTIVE, or when an ERROR or DISCONNECTED
 * connection ends the wait without success.
 */
package com.base.module_common.ai.ws

fun startSessionActivePredicate(
    state: BsRealtimeTranslationWebSocket.WebSocketState
): Boolean {
    return state.sessionState == BsRealtimeTranslationWebSocket.SessionState.ACTIVE ||
            state.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.ERROR ||
            state.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.DISCONNECTED
}
