package com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager

import java.util.concurrent.ConcurrentHashMap

/** The answer text the AI service has streamed so far, per home and request. */
object TextNlgQueueManager {
    private val texts = ConcurrentHashMap<String, StringBuilder>()

    private fun key(homeId: Long?, requestId: String?) = "$homeId/$requestId"

    /** Adds a piece of the answer of a request. */
    fun append(homeId: Long?, requestId: String?, text: String?) {
        if (text.isNullOrEmpty()) return
        val builder = texts.getOrPut(key(homeId, requestId)) { StringBuilder() }
        synchronized(builder) { builder.append(text) }
    }

    /** The answer of a request so far; empty before any. */
    fun getTotalText(homeId: Long?, requestId: String?): String {
        val builder = texts[key(homeId, requestId)] ?: return ""
        synchronized(builder) { return builder.toString() }
    }
}
