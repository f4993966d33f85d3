/*
 * Like startSessionActivePredicate but for IDLE; an ERROR or DISCONNECTED connection also returns
 * true, so callers must recheck the session state.
 */
package com.base.module_common.ai.ws

fun startSessionIdlePredicate(
    state: BsRealtimeTranslationWebSocket.WebSocketState
): Boolean {
    return state.sessionState == BsRealtimeTranslationWebSocket.SessionState.IDLE ||
            state.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.ERROR ||
            state.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.DISCONNECTED
}
