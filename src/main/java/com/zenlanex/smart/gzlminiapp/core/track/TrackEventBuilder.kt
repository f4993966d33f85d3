/*
 * Builds and sends one event for a Tracker. Params accumulate in a map, where later keys overwrite
 * earlier ones. send lets the nearest TrackParamsProvider add its values, then delivers the event
 * only when isAppDebug is false.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

class TrackEventBuilder private constructor(private val eventId: String, private val tracker: Tracker) {

    private var params = mutableMapOf<String, Any>()

    companion object {

        private val logger = Tag("TrackEventBuilder")

        private fun findNearestTrackParamsProvider(tracker: Tracker?): TrackParamsProvider? {
            var current: Tracker? = tracker
            // Checks the tracker itself first, then each parent; returns null when no tracker up
            // to the root is a provider.
            while (current != null) {
                if (current is TrackParamsProvider) {
                    return current
                }
                current = current.parent
            }
            return null
        }

        fun Tracker.eventBuilder(eventId: String) = TrackEventBuilder(eventId, this)
    }

    fun params(vararg builder: Pair<String, Any>) = apply {
        params.putAll(builder)
    }

    fun params(builder: Map<String, Any>) = apply {
        params.putAll(builder)
    }

    fun send() {
        findNearestTrackParamsProvider(this.tracker)?.collectTrackParams(params)
        // The debug log runs even when delivery below is skipped.
        logger.takeIf {
            it.isEnabled(LogType.D)
        }?.run {
            logD("Send event ($eventId)-> ${JSON.toJSONString(params)}")
        }
        GZLWrapper.takeIf {
            !it.isAppDebug()
        }?.run {
            event(eventId, params)
        }
    }

}
