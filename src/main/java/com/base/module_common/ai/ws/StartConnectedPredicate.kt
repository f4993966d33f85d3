/*
 * True once the connection state is CONNECTED, ERROR or DISCONNECTED, so a waiter stops on success
 * and failure alike.
 */
package com.base.module_common.ai.ws

fun startConnectedPredicate(state: BsRealtimeTranslationWebSocket.WebSocketState): Boolean {
    return when (state.connectionState) {
        BsRealtimeTranslationWebSocket.ConnectionState.CONNECTED,
        BsRealtimeTranslationWebSocket.ConnectionState.ERROR,
        BsRealtimeTranslationWebSocket.ConnectionState.DISCONNECTED -> true
        else -> false
    }
}
