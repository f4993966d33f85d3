/*
 * Suspends until the session becomes ACTIVE or the connection fails, logs the session state it
 * saw, and returns whether the session is ACTIVE.
 */
package com.base.module_common.ai.ws

import com.orhanobut.logger.Logger

import kotlinx.coroutines.flow.first

suspend fun BsRealtimeTranslationWebSocket.awaitStartSession(): Boolean {
    val webSocketState = state
        .first { state -> startSessionActivePredicate(state) }

    Logger.d("BsRealtimeTranslationWS start wait session value: ${webSocketState.sessionState}")

    return webSocketState.sessionState == BsRealtimeTranslationWebSocket.SessionState.ACTIVE
}
