/*
 * True once the connection is DISCONNECTED or ERROR, treating a failure as a finished shutdown.
 */
package com.base.module_common.ai.ws

fun stopConnectionPredicate(
    state: BsRealtimeTranslationWebSocket.WebSocketState
): Boolean {
    return state.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.DISCONNECTED ||
            state.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.ERROR
}
