// Stand-in for the device SDK's AI-stream chat metrics (timings of each event, sent and received sizes, network figures that the SDK reports to its cloud):
// there is no metrics service here, so the figures are only kept per event until the event ends or is dropped.
package com.calverex.sdk.aistream.helper

import java.util.concurrent.ConcurrentHashMap

object ChatMetricsHelper {
    private class Metrics(val sessionId: String?, val solutionCode: String?) {
        val start = System.currentTimeMillis()
        var serverStart = 0L
        var serverEnd = 0L
        var clientEnd = 0L
    }

    private val metrics = ConcurrentHashMap<String, Metrics>()

    fun startClientEvent(eventId: String, sessionId: String, solutionCode: String) {
        metrics[eventId] = Metrics(sessionId, solutionCode)
    }

    fun clientEventEnd(eventId: String) {
        metrics[eventId]?.clientEnd = System.currentTimeMillis()
    }

    fun serverEventStart(eventId: String?) {
        eventId?.let { metrics[it]?.serverStart = System.currentTimeMillis() }
    }

    fun serverEventEnd(eventId: String?) {
        eventId?.let { metrics.remove(it)?.serverEnd = System.currentTimeMillis() }
    }

    fun removeMetrics(eventId: String?) {
        eventId?.let { metrics.remove(it) }
    }

    fun removeMetricsBySessionId(sessionId: String?) {
        metrics.entries.removeIf { it.value.sessionId == sessionId }
    }

    fun clearAllMetrics() = metrics.clear()

    fun audioSendStart(sessionId: String?, size: Int) {}

    fun audioReceive(sessionId: String?, size: Int) {}

    fun textReceive(sessionId: String?, text: String) {}

    fun onNetworkMetrics(rtt: Int, srtt: Int, lossRate: Float) {}
}
