// Stand-in for the device SDK's AI-stream clock: the timestamp (milliseconds) stamped on data sent over a stream.
package com.calverex.sdk.aistream

import com.calverex.smart.android.aistream.ThingStreamManager

class StreamTimestampProvider private constructor() : ThingStreamManager.TimestampProvider {
    companion object {
        private val instance = StreamTimestampProvider()

        @JvmStatic
        fun getInstance(): StreamTimestampProvider = instance
    }

    override fun getCurrentTimestamp(): Long = System.currentTimeMillis()
}
