// Stand-in for the device SDK's AI-stream event state: per session, the event the client started and the event the server is answering.
package com.calverex.sdk.aistream.helper

import com.calverex.smart.android.aistream.data.StreamEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * Both maps are keyed by session id; server event type 0 records its event, and 2 or 4 removes it
 * only if it is still current.
 */
object EventStateManager {
    private val clientEvents = ConcurrentHashMap<String, String>()
    private val serverEvents = ConcurrentHashMap<String, String>()

    fun markClientStart(sessionId: String, eventId: String) {
        clientEvents[sessionId] = eventId
    }

    fun markClientEnd(sessionId: String, eventId: String) {}

    fun markClientChatBreak(sessionId: String, eventId: String) {
        if (clientEvents[sessionId] == eventId) clientEvents.remove(sessionId)
    }

    fun getStartEventId(sessionId: String?): String? = sessionId?.let { clientEvents[it] }

    fun getActiveServerEventId(sessionId: String?): String? = sessionId?.let { serverEvents[it] }

    fun onServerEventReceived(event: StreamEvent) {
        val sessionId = event.sessionId ?: return
        val eventId = event.eventId ?: return
        when (event.eventType) {
            0 -> serverEvents[sessionId] = eventId
            2, 4 -> serverEvents.remove(sessionId, eventId)
        }
    }

    fun clearSession(sessionId: String) {
        clientEvents.remove(sessionId)
        serverEvents.remove(sessionId)
    }
}
