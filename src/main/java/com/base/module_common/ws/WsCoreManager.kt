/*
 * Wraps one OkHttp WebSocket in a process-wide singleton that opens the connection, sends session,
 * audio and marker messages, and passes incoming frames to registered listeners. connect builds
 * the URL and headers and installs a listener whose callbacks change connectionState, and every
 * assignment of that state is pushed to the dispatcher. Incoming text is parsed by the parser and
 * handed to the dispatcher, and a system close message tears the whole manager down through
 * destroy. After an unexpected close or failure, up to three delayed reconnects are scheduled on
 * the main looper using the saved URL, token, device id and conversation id. destroy marks the
 * disconnect as manual so that no reconnect is scheduled.
 */
package com.base.module_common.ws

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.base.baseus.utils.GsonUtils
import com.base.module_common.ws.dispatcher.WsDispatcher
import com.base.module_common.ws.dispatcher.WsMessageListener
import com.base.module_common.ws.model.InMessage
import com.base.module_common.ws.model.OutMessage
import com.base.module_common.ws.parser.WsMessageParser
import com.base.module_common.ws.state.WsConnectionState
import com.base.module_common.ws.state.WsSessionState
import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * WebSocket 核心管理器
 *
 * 提供 WebSocket 全生命周期管理能力，面向调用者暴露统一的 API 门面。
 * 内部组合以下组件，但组件本身不对外暴露：
 * - okHttpClient：OkHttp WebSocket 客户端
 * - parser：消息解析器（内部组件）
 * - dispatcher：消息分发器（内部组件）
 *
 * 支持：
 * - 状态机（DISCONNECTED / CONNECTING / CONNECTED / DISCONNECTING / ERROR）
 * - 会话状态机（IDLE / STARTING / STOPPING）
 * - 心跳保活
 * - 重连逻辑（用户手动断开不重连，最多重连 3 次）
 * - 多监听者消息分发
 *
 * 上层调用流程：
 * 1. [connect] 建立连接
 * 2. [addListener] 添加监听者
 * 3. [sendSessionStart] 开始录音会话
 * 4. [sendAudio] 发送音频数据
 * 5. [sendSessionEnd] 结束录音会话
 * 6. [sendSessionClose] 关闭连接
 *
 * @constructor 所有核心组件均在内部直接初始化，无需外部 setter 注入
 */
class WsCoreManager private constructor() {

    companion object {
        private const val TAG = "WsCoreManager"

        /**
         * Volatile plus the second null check inside synchronized mean getInstance creates at most
         * one manager, even when two threads race on the first call.
         */
        @Volatile
        private var instance: WsCoreManager? = null

        fun getInstance(): WsCoreManager {
            return instance ?: synchronized(this) {
                instance ?: WsCoreManager().also { instance = it }
            }
        }

        /**
         * Clears only the cached reference. A caller still holding the old manager keeps using it,
         * and the next getInstance builds a fresh one with its own client, parser and dispatcher.
         */
        fun resetInstance() {
            instance = null
        }
    }

    // Core components（全部内部自动初始化）
    private val parser = WsMessageParser()
    private val dispatcher = WsDispatcher()

    // OkHttp
    private var webSocket: WebSocket? = null
    /**
     * A read timeout of 0 turns OkHttp's read timeout off, so a quiet stream is not closed. The
     * 10-second ping interval detects a dead peer instead, which OkHttp reports through onFailure.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)    //连接超时时间
        .readTimeout(0, TimeUnit.SECONDS)   //读取超时时间
        .writeTimeout(30, TimeUnit.SECONDS) // 写入超时时间
        .pingInterval(10, TimeUnit.SECONDS)  //发送ping间隔（本地->服务器）
        .build()

    // 连接状态
    var connectionState: WsConnectionState = WsConnectionState.DISCONNECTED
        /**
         * Each assignment is forwarded to listeners, including one that repeats the current value.
         * For example, disconnect followed by the later onClosed reports DISCONNECTED twice.
         */
        private set(value) {
            field = value
            dispatcher.dispatchConnectionState(value)
        }

    // 会话状态
    var sessionState: WsSessionState = WsSessionState.IDLE
        /**
         * Set by the session send helpers and reset to IDLE by disconnect. sendSessionRestart
         * leaves it as it is.
         */
        private set

    // 重连控制：是否为用户手动断开。true 时不重连；false 时可触发重连
    var isManualDisconnect: Boolean = false

    // 重连次数（0..3）
    private var reconnectRetryCount: Int = 0
    /**
     * Kept so that tryReconnect can repeat connect. After updateConversationId or onOpen,
     * savedConversationId can be newer than the id originally passed to connect.
     */
    private var savedUrl: String? = null
    private var savedAuthToken: String? = null
    private var savedConversationId: String? = null

    // 记录当前连接的 deviceId，用于重连时构建 URL
    private var currentDeviceId: String? = null

    // 记录当前连接的 conversationId
    private var currentConversationId: String? = null
    /**
     * Normal closure code. It is used for the user close and as the reply when the peer's close
     * frame carried no code.
     */
    private val useDisconnectCode = 1000
    private val maxReconnectRetries = 3
    private val reconnectDelayMs = 2000L

    /**
     * Holds the pending reconnect so cancelReconnect can remove it. The handler runs it on the
     * main thread, whichever OkHttp thread scheduled it.
     */
    private var reconnectRunnable: Runnable? = null
    private val reconnectHandler: Handler = Handler(Looper.getMainLooper())

    // ─── Connection ─────────────────────────────────────────────────
    fun connect(
        url: String,
        deviceId: String?,
        conversationId: String? = null,
        authToken: String
    ) {
        // ERROR, DISCONNECTING and DISCONNECTED all fall through, which lets the reconnect
        // runnable call connect again after onClosed or onFailure.
        if (connectionState == WsConnectionState.CONNECTING ||
            connectionState == WsConnectionState.CONNECTED
        ) {
            Logger.i("$TAG Already connecting or connected")
            return
        }

        // 保存连接参数
        savedUrl = url
        savedAuthToken = authToken
        savedConversationId = conversationId
        currentDeviceId = deviceId
        currentConversationId = conversationId

        // Cleared here so that, after a destroy, a new connect again gets reconnects on later
        // drops.
        isManualDisconnect = false
        connectionState = WsConnectionState.CONNECTING

        // The parameters are interpolated as they are, without URL encoding.
        val wsUrl = buildUrl(url, deviceId, conversationId)
        Logger.d("$TAG new ws url = $wsUrl")

        // The auth token travels only as a header, not in the URL. The other three headers are
        // fixed values.
        val request = Request.Builder()
            .url(wsUrl)
            .addHeader("auth", authToken)
            .addHeader("lang", "zh_CN")
            .addHeader("platform", "1")
            .addHeader("userSource", "0")
            .build()

        // Any earlier socket reference is replaced without being closed here. OkHttp calls these
        // callbacks on its own threads, not on the main thread.
        webSocket = okHttpClient.newWebSocket(request, object : WebSocketListener() {

            override fun onOpen(webSocket: WebSocket, response: Response) {
                Logger.d("$TAG WebSocket onOpen")
                connectionState = WsConnectionState.CONNECTED
                // A successful open restores the full budget of three retries for the next drop.
                reconnectRetryCount = 0
                // Keeps the reconnect target in step with the latest conversation id. A null
                // current id leaves the saved one untouched.
                if (currentConversationId != null) {
                    savedConversationId = currentConversationId
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                Logger.d("$TAG WebSocket onMessage: $text")
                handleMessage(text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                Logger.d("$TAG WebSocket onClosing: code=$code, reason=$reason")
                // Answering the peer's close frame with the same code (or normal closure when the
                // peer sent no code) finishes the close handshake so that onClosed follows.
                webSocket.close(if (code == 1005) useDisconnectCode else code, reason)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Logger.d("$TAG WebSocket onClosed: code=$code, reason=$reason")
                // onClosed arrives after the close handshake, including the one started by
                // disconnect. In that case the manual flag stops tryReconnect.
                connectionState = WsConnectionState.DISCONNECTED
                dispatcher.dispatchClose(code, reason)
                // 重连：用户手动断开不重连；非用户断开（onClosed/onFailure）均尝试重连
                tryReconnect("onClosed code=$code reason=$reason")
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Logger.d("$TAG WebSocket onFailure: ${t.message}")
                // A failure sets ERROR rather than DISCONNECTED, and connect accepts both states.
                connectionState = WsConnectionState.ERROR
                dispatcher.dispatchError(t.message)
                // 重连：用户手动断开不重连
                tryReconnect("onFailure error=${t.message}")
            }
        })
    }
    /**
     * 断开 WebSocket 连接
     *
     */
    private fun disconnect() {
        // When already disconnected, nothing is closed and listeners receive no state change.
        if (connectionState == WsConnectionState.DISCONNECTED) {
            return
        }
        connectionState = WsConnectionState.DISCONNECTING

        // close only starts the handshake, and onClosed arrives later on the old listener. That is
        // why destroy must set the manual flag before this runs.
        webSocket?.close(useDisconnectCode, "User disconnect")

        // Drops the reference at once, so send returns false even before onClosed arrives.
        webSocket = null
        sessionState = WsSessionState.IDLE
        connectionState = WsConnectionState.DISCONNECTED
    }

    // ─── Listener management（delegate to dispatcher）────────────────
    fun addListener(listener: WsMessageListener) {
        dispatcher.addListener(listener)
    }

    fun removeListener(listener: WsMessageListener) {
        dispatcher.removeListener(listener)
    }

    // ─── Message handling ──────────────────────────────────────────
    private fun handleMessage(json: String) {
        val inMessage = parser.parseInMessage(json)
        // destroy() runs right after dispatch and sets isManualDisconnect, so the socket close
        // that follows a server close does not schedule a reconnect.
        dispatcher.dispatch(inMessage)

        // destroy clears the listeners and drops the singleton, so a later getInstance returns a
        // new manager that must connect again.
        if(inMessage is InMessage.SystemClose){
            destroy()
        }
    }

    // ─── Send API（仅使用 OutMessage）──────────────────
    // content: LanguageConfigContent
    fun sendSessionStart(
        content: OutMessage.LanguageConfigContent?
    ) {
        // The state changes even when send returns false because the socket is not connected.
        sessionState = WsSessionState.STARTING
        send(
            OutMessage.SessionStart(
                content = GsonUtils.toJsonString(content)
            )
        )
    }

    fun sendSessionEnd() {
        sessionState = WsSessionState.STOPPING
        send(OutMessage.SessionEnd)
    }

    fun sendSessionClose() {
        sessionState = WsSessionState.STOPPING
        send(OutMessage.SessionClose)
    }

    /**
     * Unlike sendSessionStart, this leaves sessionState unchanged.
     */
    fun sendSessionRestart(
        content: OutMessage.LanguageConfigContent?
    ) {

        send(
            OutMessage.SessionRestart(
                content = GsonUtils.toJsonString(content)
            )
        )
    }

    fun sendAudio(audioBase64: String) {
        send(OutMessage.AppendAudio(audioBase64))
    }

    /**
     * 便捷方法：直接发送 ByteArray，内部自动做 Base64 编码
     */
    fun sendAudio(audioBytes: ByteArray) {
        // NO_WRAP keeps the Base64 text on one line without line breaks, in the same form the
        // string overload expects.
        val audioBase64 = Base64.encodeToString(audioBytes, Base64.NO_WRAP)
        send(OutMessage.AppendAudio(audioBase64))
    }

    fun sendUploadImage(
        imageUrl: String,
        executionSeq: Int,
        deviceId: String,
        conversationId: String,
        timeMs: Long
    ) {
        send(
            OutMessage.UploadImage(
                content = imageUrl,
                executionSeq = executionSeq,
                deviceId = deviceId,
                conversationId = conversationId,
                timeMs = timeMs
            )
        )
    }

    fun sendInsightTrigger(executionSeq: Int, timeMs: Long, content: String) {
        send(
            OutMessage.InsightTrigger(
                executionSeq = executionSeq,
                timeMs = timeMs,
                content = content
            )
        )
    }

    fun sendTextMark(content: String, executionSeq: Int, timeMs: Long) {
        send(
            OutMessage.TextMark(
                content = content,
                executionSeq = executionSeq,
                timeMs = timeMs
            )
        )
    }

    /**
     * Sends the QA enable request and reports whether the socket accepted it.
     *
     * @return true if the request was accepted by the local WebSocket client.
     */
    fun sendQaEnable(): Boolean {
        // false means the manager is not CONNECTED, there is no socket, or OkHttp refused to queue
        // the frame.
        val accepted = send(OutMessage.QaEnable)
        Logger.d("$TAG QA enable send accepted=$accepted")
        return accepted
    }

    // send message
    private fun send(message: OutMessage): Boolean {
        // Messages are dropped, not queued, while CONNECTING, so anything sent before onOpen is
        // never transmitted.
        if (connectionState != WsConnectionState.CONNECTED) {
            Logger.i("$TAG Cannot send message: not connected")
            return false
        }

        val json = parser.serializeOutMessage(message)
        // Any serialized message that contains this text, normally the audio appends, is kept out
        // of the log along with its Base64 payload.
        if(!json.contains("audio_append")){
            Logger.d("$TAG Sending: $json")
        }

        // OkHttp's send returns false when the socket is closing or its outgoing buffer is full.
        val sent = webSocket?.send(json) ?: false
        return sent
    }

    /**
     * 构建完整 URL
     * 格式：baseUrl?deviceId=xxx 或 baseUrl?deviceId=xxx&conversationId=xxx
     * conversationId 有值时才拼接
     */
    private fun buildUrl(baseUrl: String, deviceId: String?, conversationId: String?): String {
        // For example, base B, device d1 and conversation c9 give B?deviceId=d1&conversationId=c9,
        // while a null or empty conversation id gives B?deviceId=d1.
        return if (!conversationId.isNullOrEmpty()) {
            "${baseUrl}?deviceId=${deviceId}&conversationId=${conversationId}"
        } else {
            "${baseUrl}?deviceId=${deviceId}"
        }
    }

    // ─── Reconnect ─────────────────────────────────────────────────
    /**
     * 尝试重连（重连 3 次，间隔 2 秒）
     *
     * 满足以下条件不重连：
     * 1. 用户手动断开（isManualDisconnect = true）
     */
    private fun tryReconnect(reason: String) {

        // 手动断开，不重连
        if (isManualDisconnect) {
            Logger.d("$TAG Manual disconnect, skip reconnect, reason=$reason")
            return
        }

        // 超过最大重试次数
        if (reconnectRetryCount >= maxReconnectRetries) {
            Logger.d("$TAG Reconnect failed after $maxReconnectRetries retries, reason=$reason")
            dispatcher.dispatchReconnectFailed("重连失败：已尝试 $maxReconnectRetries 次，原因：$reason")
            return
        }

        // Worked trace: after a successful open the count is 0. Three drops in a row schedule
        // attempts 1, 2 and 3, and a fourth drop finds 3 >= 3, so it reports reconnect failed
        // without scheduling.
        reconnectRetryCount++
        Logger.d("$TAG Scheduling reconnect attempt $reconnectRetryCount/$maxReconnectRetries, delayMs=$reconnectDelayMs, reason=$reason")

        // Removes any pending attempt, so at most one runnable is queued even when both onFailure
        // and onClosed fire.
        cancelReconnect()
        reconnectRunnable = Runnable {
            Logger.d("$TAG Executing reconnect attempt $reconnectRetryCount/$maxReconnectRetries")

            // 使用保存的连接参数重新连接（确保断开前的 deviceId/conversationId 不变）
            val url = savedUrl
            val token = savedAuthToken
            // These values come from the last connect. The device id is reused even when it is
            // null.
            if (!url.isNullOrEmpty() && !token.isNullOrEmpty()) {
                connect(url, currentDeviceId, savedConversationId, token)
            } else {
                Logger.d("$TAG Reconnect failed: saved connection params are null")
                dispatcher.dispatchReconnectFailed("重连失败：连接参数为空")
            }
        }
        // Each attempt waits a fixed 2 seconds, with no growing delay between attempts.
        reconnectHandler.postDelayed(reconnectRunnable!!, reconnectDelayMs)
    }

    /**
     * Does nothing when no attempt is pending.
     */
    private fun cancelReconnect() {
        reconnectRunnable?.let { reconnectHandler.removeCallbacks(it) }
        reconnectRunnable = null
    }

    // ─── Conversation ──────────────────────────────────────────────
    /**
     * 获取当前 Conversation ID
     */
    fun getCurrentConversationId(): String? {
        // Returns the id set by connect or updateConversationId, which can be null.
        return currentConversationId
    }

    // ─── Cleanup ────────────────────────────────────────────────────
    /**
     * 销毁管理器，释放所有资源
     * 调用后需要重新调用 connect() 才能再次使用
     */
    fun destroy() {
        // Set before disconnect so the onClosed that follows the close does not schedule a
        // reconnect.
        isManualDisconnect = true
        cancelReconnect()
        // Runs before clearListeners, so listeners still receive DISCONNECTING and DISCONNECTED.
        disconnect()
        dispatcher.clearListeners()
        resetInstance()
    }

    /**
     * Updates both ids so the next reconnect joins this conversation. Nothing is sent over the
     * current socket.
     */
    fun updateConversationId(conversationId: String) {
        currentConversationId = conversationId
        savedConversationId = conversationId
        Logger.d("$TAG Updated conversationId: $conversationId")
    }
}
