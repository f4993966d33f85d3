/*
 * Suspends until the socket's state flow reports a settled connection attempt, then tells whether
 * it connected.
 */
package com.base.module_common.ai.ws

import kotlinx.coroutines.flow.first

suspend fun BsRealtimeTranslationWebSocket.awaitStartConnection(
    previousState: BsRealtimeTranslationWebSocket.WebSocketState
): Boolean {
    val webSocketState = state.first { state ->
        startWaitConnectionPredicate(
            state = state,
            previousState = previousState
        )
    }
    // ERROR or a new DISCONNECTED also end the wait, but yield false.
    return webSocketState.connectionState == BsRealtimeTranslationWebSocket.ConnectionState.CONNECTED
}
