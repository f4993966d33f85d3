// Stand-in for the device SDK's AI-stream resource keeper: the streams alive in the process, so that they can be let go together.
package com.calverex.sdk.aistream.helper

import com.calverex.sdk.aistream.IThingAiStream
import java.util.concurrent.CopyOnWriteArraySet

object ClearResourceHelper {
    private val streams = CopyOnWriteArraySet<IThingAiStream>()

    fun addAiStream(stream: IThingAiStream) {
        streams.add(stream)
    }

    fun removeAiStream(stream: IThingAiStream) {
        streams.remove(stream)
    }
}
