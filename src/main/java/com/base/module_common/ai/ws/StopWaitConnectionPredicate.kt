/*
 * Same check as stopConnectionPredicate: the connection has ended, cleanly as DISCONNECTED or
 * through ERROR.
 */
package com.base.module_common.ai.ws

fun stopWaitConnectionPredicate(
    state: BsRealtimeTranslationWebSocket.WebSocketState
): Boolean {
    return state.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.DISCONNECTED ||
            state.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.ERROR
}
