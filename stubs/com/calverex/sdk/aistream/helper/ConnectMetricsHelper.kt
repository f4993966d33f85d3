// Stand-in for the device SDK's AI-stream connect metrics: the times of each step of a connect (cloud request, socket), kept for the connect only.
package com.calverex.sdk.aistream.helper

import com.calverex.smart.android.aistream.ThingStreamConnectInfo

class ConnectMetricsHelper {
    private val times = LinkedHashMap<String, Long>()

    private fun mark(step: String) {
        times[step] = System.currentTimeMillis()
    }

    fun connectStart() = mark("connectStart")
    fun atopStart() = mark("atopStart")
    fun atopEnd(info: ThingStreamConnectInfo) = mark("atopEnd")
    fun socketStart() = mark("socketStart")
    fun socketEnd() = mark("socketEnd")
    fun connectEnd() = mark("connectEnd")
}
