/*
 * Holds one process-wide map from a session id to that session's listener list, reached through
 * the static instance.
 */
package com.calverex.smart.camera.middleware

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The event listeners of each camera session, by session id. */
class ListenerRegistry private constructor() {

    private val sessions = ConcurrentHashMap<Int, MutableList<CameraEventListener>>()

    /**
     * On a session's first lookup this stores an empty copy-on-write list, and later lookups
     * return that same list, so callers can add and remove listeners on it directly.
     */
    fun forSession(sessionId: Int): MutableList<CameraEventListener> =
        sessions.getOrPut(sessionId) { CopyOnWriteArrayList() }

    companion object {
        @JvmStatic
        val instance = ListenerRegistry()
    }
}
