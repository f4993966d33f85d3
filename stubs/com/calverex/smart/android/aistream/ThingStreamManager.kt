// Stand-in for the AI-stream native layer (the device SDK's stream core): the native library is not part of this build,
// so no connection is ever made; connects and sends answer with NO_NATIVE_STREAM and the state stays disconnected (0).
package com.calverex.smart.android.aistream

import com.calverex.smart.android.aistream.business.SessionCreateRequest
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class ThingStreamManager private constructor() {

    interface LogPrinter {
        fun print(level: Int, tag: String, msg: String)
    }

    interface TimestampProvider {
        fun getCurrentTimestamp(): Long
    }

    interface ConnectionInfoProvider

    interface SessionCompletion {
        fun onResult(
            sessionId: String,
            sendDataIds: MutableMap<String, Int>,
            recvDataIds: MutableMap<String, Int>,
            code: Int
        )
    }

    companion object {
        const val NO_NATIVE_STREAM = 39005
        private val instance = ThingStreamManager()

        @JvmStatic
        fun getInstance(): ThingStreamManager = instance
    }

    private var logPrinter: LogPrinter? = null
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArraySet<ThingStreamListener>>()

    fun setLogPrinter(printer: LogPrinter?) {
        logPrinter = printer
    }

    fun setTimestampProvider(endpointId: String?, provider: TimestampProvider) {}

    fun setConnectionInfoProvider(endpointId: String?, provider: ConnectionInfoProvider) {}

    fun addListener(endpointId: String?, listener: ThingStreamListener) {
        listeners.getOrPut(endpointId ?: "") { CopyOnWriteArraySet() }.add(listener)
    }

    fun removeListener(endpointId: String?, listener: ThingStreamListener) {
        listeners[endpointId ?: ""]?.remove(listener)
    }

    fun connect(endpointId: String?, info: ThingStreamConnectInfo, listener: ThingStreamListener, completion: (Int) -> Unit) {
        logPrinter?.print(6, "ThingStreamManager", "no native stream layer: connect($endpointId) fails")
        completion(NO_NATIVE_STREAM)
    }

    fun disconnect(endpointId: String?): Int = 0

    fun isConnected(endpointId: String?): Boolean = false

    fun getState(endpointId: String?): Int = 0

    fun getConnectionId(endpointId: String?): String? = null

    fun getConnectInfo(endpointId: String?): ThingStreamConnectInfo? = null

    fun networkPathChanged(endpointId: String?, networkType: Int, extra: String?) {}

    fun createSession(endpointId: String?, request: SessionCreateRequest, completion: SessionCompletion) {
        completion.onResult(request.sessionId, HashMap(), HashMap(), NO_NATIVE_STREAM)
    }

    fun closeSession(endpointId: String?, sessionId: String, code: Int, completion: ((Int) -> Unit)?) {
        listeners[endpointId ?: ""]?.forEach { it.onSessionClosed(sessionId, code) }
        completion?.invoke(0)
    }

    fun sendEventStart(endpointId: String?, eventId: String, sessionId: String, userData: String?, completion: (Int) -> Unit) =
        completion(NO_NATIVE_STREAM)

    fun sendEventEnd(endpointId: String?, eventId: String, sessionId: String, userData: String?, completion: (Int) -> Unit) =
        completion(NO_NATIVE_STREAM)

    fun sendEventChatBreak(endpointId: String?, eventId: String, sessionId: String, userData: String?, completion: (Int) -> Unit) =
        completion(NO_NATIVE_STREAM)

    fun sendAudioData(endpointId: String?, data: StreamAudio, completion: (Int) -> Unit) = completion(NO_NATIVE_STREAM)

    fun sendImageData(endpointId: String?, data: StreamImage, completion: (Int) -> Unit) = completion(NO_NATIVE_STREAM)

    fun sendTextData(endpointId: String?, data: StreamText, completion: (Int) -> Unit) = completion(NO_NATIVE_STREAM)

    fun sendVideoData(endpointId: String?, data: StreamVideo, completion: (Int) -> Unit) = completion(NO_NATIVE_STREAM)

    fun sendFileData(endpointId: String?, data: StreamFile, completion: (Int) -> Unit): Int = NO_NATIVE_STREAM
}
