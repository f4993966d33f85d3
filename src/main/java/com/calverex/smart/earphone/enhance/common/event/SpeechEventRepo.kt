/*
 * Holds SpeechEvent records in memory, in a concurrent map keyed by request id and shared by all
 * callers. newEvent registers a new record and replaces any existing one with the same id.
 */
package com.calverex.smart.earphone.enhance.common.event

import com.calverex.smart.earphone.enhance.common.event.bean.SpeechEvent

import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

object SpeechEventRepo {

    private val events = ConcurrentHashMap<String, SpeechEvent>()

    fun get(requestId: String): SpeechEvent? {
        return events[requestId]
    }

    fun getAllEventByRecordId(recordId: String): Map<String, SpeechEvent> {
        val map = LinkedHashMap<String, SpeechEvent>()
        this.events.forEach { (key, event) ->
            if (key.startsWith(recordId)) {
                map[key] = event
            }
        }
        return map
    }

    fun newEvent(requestId: String): SpeechEvent {
        return SpeechEvent(requestId).also {
            events[requestId] = it
        }
    }

    fun remove(requestId: String) {
        events.remove(requestId)
    }
}
