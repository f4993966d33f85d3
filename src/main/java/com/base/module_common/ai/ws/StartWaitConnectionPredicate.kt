/*
 * Wait predicate for awaitStartConnection that logs each state it checks and stops on CONNECTED,
 * on ERROR, or on a DISCONNECTED reached from another state.
 */
package com.base.module_common.ai.ws

import com.orhanobut.logger.Logger

fun startWaitConnectionPredicate(
    state: BsRealtimeTranslationWebSocket.WebSocketState,
    previousState: BsRealtimeTranslationWebSocket.WebSocketState
): Boolean {
    Logger.d("BsRealtimeTranslationWS wait connection state: ${state.connectionState}")
    // Example: previous CONNECTED with incoming DISCONNECTED gives true, while previous
    // DISCONNECTED with incoming DISCONNECTED gives false.
    return when (state.connectionState) {
        BsRealtimeTranslationWebSocket.ConnectionState.CONNECTED,
        BsRealtimeTranslationWebSocket.ConnectionState.ERROR -> {
            true
        }
        BsRealtimeTranslationWebSocket.ConnectionState.DISCONNECTED -> {
            // Only a fresh disconnect counts; a state that was already disconnected keeps waiting
            state.connectionState != previousState.connectionState
        }
        else -> false
    }
}
