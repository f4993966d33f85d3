package com.base.module_common.ai.ws

import com.base.baseus.utils.SystemInfoUtils
import com.base.module_common.ai.helper.BsChartHelper
import com.base.module_common.ai.model.UpdateLanguage
import com.base.module_common.enum_.WebsocketApiNameEnum
import com.base.module_common.util.AuthUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import com.valvodex.model.control.ai.AiDataType
import com.valvodex.model.control.ai.AiResponseEvent
import com.valvodex.model.control.ai.AiTranslationTextResponse
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * WebSocket of the real-time (simultaneous) translation. Audio goes up as binary frames; the
 * server answers with text frames (recognised and translated text) and binary frames (translated
 * speech), which are queued for the owner to poll. Connection and session state are published in
 * [state].
 */
class BsRealtimeTranslationWebSocket(private val scope: CoroutineScope) {

    enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, ERROR }

    enum class SessionState { IDLE, STARTING, ACTIVE }

    data class WebSocketState(
        val connectionState: ConnectionState = ConnectionState.DISCONNECTED,
        val sessionState: SessionState = SessionState.IDLE
    )

    private val tag = "BsRealtimeTranslationWS"
    private val gson = Gson()
    private var client: OkHttpClient? = null
    private var webSocket: WebSocket? = null
    private var sourceLanguage: String = ""
    private var targetLanguage: String = ""

    private val _state = MutableStateFlow(WebSocketState())
    val state: StateFlow<WebSocketState> = _state.asStateFlow()

    /** Translated speech (PCM) received from the server. */
    val recvAudioQueue = LinkedBlockingQueue<ByteArray>()

    /** Recognised and translated text received from the server. */
    val recvTextQueue = LinkedBlockingQueue<AiTranslationTextResponse>()

    fun updateConnectionState(connectionState: ConnectionState) {
        _state.update {
            // Without a connection there is no session.
            if (connectionState == ConnectionState.CONNECTED) it.copy(connectionState = connectionState)
            else it.copy(connectionState = connectionState, sessionState = SessionState.IDLE)
        }
    }

    private fun updateSessionState(sessionState: SessionState) {
        _state.update { it.copy(sessionState = sessionState) }
    }

    /**
     * Opens the socket and suspends until it is connected or has failed. Returns true when
     * connected; an open socket is reused.
     */
    suspend fun start(): Boolean {
        if (_state.value.connectionState == ConnectionState.CONNECTED) return true
        val previousState = _state.value
        updateConnectionState(ConnectionState.CONNECTING)
        try {
            val request = Request.Builder()
                .url("${BsChartHelper.aiHost}${BsChartHelper.getApiName(WebsocketApiNameEnum.AI_TRANSLATION)}")
                .addHeader("auth", AuthUtils.getToken())
                .addHeader("platform", "1")
                .addHeader("lang", SystemInfoUtils.getLanguage())
                .addHeader("authType", "1")
                .build()
            client = OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(15, TimeUnit.SECONDS)
                .build()
            webSocket = client?.newWebSocket(request, listener)
        } catch (e: Exception) {
            Logger.d("$tag start error: ${e.message}")
            updateConnectionState(ConnectionState.ERROR)
            return false
        }
        return awaitStartConnection(previousState)
    }

    /**
     * Starts a translation session with the languages last given to [setLanguage]. Returns false
     * when the socket is not connected or the request could not be sent.
     */
    suspend fun startSession(): Boolean {
        if (_state.value.connectionState != ConnectionState.CONNECTED) return false
        if (_state.value.sessionState == SessionState.ACTIVE) return true
        updateSessionState(SessionState.STARTING)
        val sent = send(UpdateLanguage(EVENT_SESSION_START, sourceLanguage, targetLanguage))
        updateSessionState(if (sent) SessionState.ACTIVE else SessionState.IDLE)
        return sent
    }

    /**
     * Closes the socket and drops whatever was received and not yet taken. Returns true once the
     * connection is down.
     */
    suspend fun stop(): Boolean {
        val socket = webSocket
        webSocket = null
        socket?.close(1000, null)
        client?.dispatcher?.executorService?.shutdown()
        client = null
        recvAudioQueue.clear()
        recvTextQueue.clear()
        updateConnectionState(ConnectionState.DISCONNECTED)
        return true
    }

    /** Sends length bytes of audio from offset; false when no session is active. */
    fun writeAudioData(bytes: ByteArray, offset: Int, length: Int): Boolean {
        if (_state.value.sessionState != SessionState.ACTIVE) return false
        return webSocket?.send(bytes.toByteString(offset, length)) ?: false
    }

    /** Languages for the next session, from source to target. */
    fun setLanguage(source: String, target: String) {
        sourceLanguage = source
        targetLanguage = target
    }

    /** Tells the server about new languages for the running session. */
    fun sendUpdateLanguage(source: String, target: String): Boolean {
        return send(UpdateLanguage(EVENT_LANGUAGE_UPDATE, source, target))
    }

    private fun send(message: Any): Boolean {
        val json = gson.toJson(message)
        Logger.d("$tag send $json")
        return webSocket?.send(json) ?: false
    }

    private fun parseText(text: String): AiTranslationTextResponse? {
        return try {
            val json = gson.fromJson(text, JsonObject::class.java)
            AiTranslationTextResponse(
                text = json.get("text")?.takeIf { !it.isJsonNull }?.asString,
                type = AiDataType.fromInt(json.get("type")?.asInt ?: 0) ?: AiDataType.ORIGINAL,
                event = AiResponseEvent.fromInt(json.get("event")?.asInt ?: 2) ?: AiResponseEvent.END,
                startTime = json.get("startTime")?.asInt ?: 0,
                endTime = json.get("endTime")?.asInt ?: 0
            )
        } catch (e: Exception) {
            Logger.d("$tag parse error: ${e.message}")
            null
        }
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            Logger.d("$tag onOpen")
            updateConnectionState(ConnectionState.CONNECTED)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            parseText(text)?.let { recvTextQueue.offer(it) }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            recvAudioQueue.offer(bytes.toByteArray())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Logger.d("$tag onClosing $code $reason")
            webSocket.close(1000, null)
            updateConnectionState(ConnectionState.DISCONNECTED)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Logger.d("$tag onFailure ${t.message}")
            updateConnectionState(ConnectionState.ERROR)
        }
    }

    companion object {
        const val EVENT_SESSION_START = "session.start"
        const val EVENT_LANGUAGE_UPDATE = "language.update"
    }
}
