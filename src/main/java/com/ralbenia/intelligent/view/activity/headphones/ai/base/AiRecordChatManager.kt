/*
 * Connects a recording screen to one of two transports and hides which one is in use. connectChat
 * stores the choice in useNewWs, and every later send, close or stop call branches on that flag.
 * With the flag off, calls go to BsChatSingleton; with it on, they go to WsCoreManager. Incoming
 * AI data and transcript messages are put on two queues from the transport callbacks. A 50 ms
 * RxJava interval, started by startListening, drains those queues into OnChatManagerListener.
 * setRealtimeSettings and setRecordTimes should be called before connecting, because onOpen sends
 * session.start straight away using both values.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base

import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.listener.OnDataReceivedListener
import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatState
import com.base.module_common.ai.model.ModelMessage
import com.base.module_common.ai.model.PlayState
import com.base.module_common.ai.model.RtcRoomState
import com.base.module_common.ai.model.SentAudioState
import com.base.module_common.db.RecordRepository
import com.base.module_common.enum_.WebsocketApiNameEnum
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.util.AuthUtils
import com.base.module_common.ws.WsCoreManager
import com.base.module_common.ws.dispatcher.WsMessageListener
import com.base.module_common.ws.model.OutMessage
import com.base.module_common.ws.model.TranscriptMessage
import com.base.module_common.ws.state.WsConnectionState
import com.ralbenia.intelligent.view.activity.headphones.ai.record.config.AiRecordRealtimeSettings
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * AI录音聊天管理类
 */
class AiRecordChatManager(
    private val listener: OnChatManagerListener,
    private val apiEnum: WebsocketApiNameEnum
) : OnDataReceivedListener, WsMessageListener {

    /**
     * Chat状态监听接口
     */
    interface OnChatManagerListener {
        /**
         * Receives every BsChat state unchanged, and receives WS_OPEN when the new socket opens.
         */
        fun onChatStateChanged(state: ChatState)
        fun onAiDataReceived(data: ChatEventData)
        /**
         * Called with true for the three BsChat failure states and for every new-socket close or
         * error, with the reason when there is one.
         */
        fun onError(isError: Boolean, errorMsg: String? = "")

        /** 新WS模式下连接成功回调 */
        fun onConversationReady(conversationId: String) {}

        /** 新WS模式下重连失败回调 */
        fun onReconnectFailed(reason: String) {}

        /** 新WS模式下转写消息回调 */
        fun onTranscriptMessageReceived(message: TranscriptMessage) {}
    }

    // 数据缓存队列
    private val audioQueue: BlockingQueue<ChatEventData> = LinkedBlockingQueue()
    /**
     * Filled by onTranscriptMessage and drained by the polling loop. Both queues are unbounded
     * LinkedBlockingQueues, so adding never blocks the transport thread.
     */
    private val transcriptQueue: BlockingQueue<TranscriptMessage> = LinkedBlockingQueue()
    /**
     * Holds the interval subscription while polling runs, and is null otherwise.
     */
    private var disposable: Disposable? = null

    // 是否使用新WS
    private var useNewWs: Boolean = false

    // 连接参数
    private var connectUrl: String? = null
    private var deviceSn: String? = null
    /**
     * Passed to WsCoreManager.connect. It keeps its previous value when recordId is 0 or less, and
     * becomes null when no record is found.
     */
    private var conversationId: String? = null
    private var authToken: String? = null
    /**
     * Read by startSession and sendSessionRestart to build the language configuration.
     */
    private var realtimeSettings: AiRecordRealtimeSettings? = null
    /**
     * Sent as audioBaseMs in session.start. It stays 0 unless setRecordTimes is called first.
     */
    private var recordTimes: Long = 0

    /**
     * 释放轮询订阅资源
     */
    fun disposeSubscription() {
        // Disposing stops the interval, so no further ticks deliver queued items.
        disposable?.apply {
            dispose()
        }
        disposable = null
    }

    /**
     * 获取 base URL（用于新WS）
     */
    private val devWsUrl = "wss://dev-appai.example/"
    private val wsUrl = "wss://appai.example/"
    /**
     * Always returns wsUrl, whatever mode is in use.
     */
    fun baseUrl(): String = wsUrl


    /**
     * For example, AI_RECORD gives baseUrl() followed by "netty/session/ws". Any other enum value
     * leaves only the base URL.
     */
    private fun buildUrl(): String {
        return baseUrl() + buildPath(apiEnum)
    }

    /**
     * 根据 apiEnum 映射到新WS路径
     */
    fun buildPath(enumValue: WebsocketApiNameEnum?): String {
        // Null and every value other than AI_RECORD map to an empty path.
        return when (enumValue) {
            WebsocketApiNameEnum.AI_RECORD -> "netty/session/ws"
            else -> ""
        }
    }


    /**
     * Both "auto" and "no_translate" become an empty string, and any other id passes through
     * unchanged, so "en" stays "en".
     */
    fun normalizeLanguage(languageId: String): String = when (languageId) {
        "auto" -> ""
        "no_translate" -> ""
        else -> languageId
    }

    /**
     * 连接（监听事件等到 socket 连接成功，未连接需要自动在类里面连接）
     */
    suspend fun connect(): Boolean {
        // If the chat is already connected, it returns true at once without reconfiguring.
        if (BsChatSingleton.getInstance().wsChartIsConnect()) {
            return true
        }

        // Sets the bot id and source type before waiting for BsChatSingleton to report that it is
        // connected.
        configureChat()

        // Checks every 100 ms for up to 10000 ms, about 100 checks. A timeout yields null, which
        // the elvis operator turns into false.
        val isSuccess = withTimeoutOrNull(10000) {
            while (BsChatSingleton.getInstance().wsChartIsConnect().not()) {
                delay(100)
            }
            true
        } ?: false
        return isSuccess
    }

    /**
     * 连接（根据 useNewWs 标志决定使用哪个WebSocket）
     * @param enableNewWs 是否使用新WS
     * @return 是否连接成功
     */
    suspend fun connectChat(enableNewWs: Boolean, recordId: Long): Boolean {
        // The flag is stored before connecting, so later calls use the chosen transport even if
        // the connection attempt fails.
        this.useNewWs = enableNewWs
        return if (enableNewWs) {
            connectWithNewWs(buildUrl(), AuthUtils.getToken(), recordId)
        } else {
            connect()
        }
    }

    /**
     * 使用新WebSocket连接（供外部调用）
     * @param url 新WS地址
     * @param token 认证Token
     * @return 是否连接成功
     */
    suspend fun connectWithNewWs(url: String?, token: String?, recordId: Long): Boolean {
        connectUrl = url
        // Falls back to an empty serial number when there is no current device.
        deviceSn = DeviceInfoModule.getInstance().currentDevice?.sn ?: ""
        authToken = token
        // 连接前查询 recordId 对应的 conversationId
        if (recordId > 0) {
            val record = RecordRepository.getRecord(recordId)
            conversationId = record?.conversationId
            Logger.d("${getClassSimpleName()} connectWithNewWs: queried conversationId=${conversationId} from recordId=$recordId")
        }

        val wsManager = WsCoreManager.getInstance()
        // The listener is registered before connect, so early callbacks such as onOpen reach this
        // instance.
        wsManager.addListener(this)
        // A null url or token is sent as an empty string.
        wsManager.connect(url.orEmpty(), deviceSn, conversationId, token.orEmpty())

        // Waits the same way as connect, 100 ms steps up to 10 s. Here it reads WsCoreManager's
        // connectionState instead of any callback.
        val isSuccess = withTimeoutOrNull(10000) {
            while (wsManager.connectionState != WsConnectionState.CONNECTED) {
                delay(100)
            }
            true
        } ?: false
        return isSuccess
    }

    /**
     * 关闭Chat（根据 useNewWs 标志使用不同方式）
     */
    fun closeChat() {
        // In new-socket mode it only sends a session close. In BsChat mode it first sends a
        // COMPLETE marker with no buffer and then closes the chat.
        if (useNewWs) {
            WsCoreManager.getInstance().sendSessionClose()
        } else {
            BsChatSingleton.getInstance().sentAudioBuffer(null, SentAudioState.COMPLETE)
            BsChatSingleton.getInstance().closeChart()
        }
    }

    /**
     * 停止录音（根据 useNewWs 标志使用不同方式）
     */
    fun stopRecord() {
        if (useNewWs) {
            // New-socket mode tears down the WsCoreManager connection, while BsChat mode only
            // signals that recording has stopped.
            WsCoreManager.getInstance().destroy()
        } else {
            BsChatSingleton.getInstance().onStopRecord()
        }
    }

    /**
     * 发送录音数据（根据 useNewWs 标志使用不同方式）
     */
    fun sendAudio(audio: ByteArray) {
        if (useNewWs) {
            WsCoreManager.getInstance().sendAudio(audio)
        } else {
            // Each chunk is sent as APPEND, and closeChat later sends the COMPLETE marker that
            // ends the stream.
            BsChatSingleton.getInstance().sentAudioBuffer(audio, SentAudioState.APPEND)
        }
    }

    /**
     * 检查是否已连接聊天（根据 useNewWs 标志使用不同方式）
     */
    fun isChatConnected(): Boolean {
        return if (useNewWs) {
            WsCoreManager.getInstance().connectionState == WsConnectionState.CONNECTED
        } else {
            BsChatSingleton.getInstance().wsChartIsConnect()
        }
    }

    /**
     * 发送 QA 开关指令到新 WS（根据 useNewWs 标志）
     */
    fun sendQaEnabled(): Boolean {
        // Returns WsCoreManager's result in new-socket mode and always false in BsChat mode.
        return if (useNewWs) {
            WsCoreManager.getInstance().sendQaEnable()
        } else false
    }

    /**
     * 发送会话结束指令到新 WS（根据 useNewWs 标志）
     */
    fun sendSessionEnd() {
        if (useNewWs) {
            WsCoreManager.getInstance().sendSessionEnd()
        }
    }

    /**
     * 发送会话重启指令到新 WS（根据 useNewWs 标志）
     */
    fun sendSessionRestart() {
        if (useNewWs) {
            // Missing settings give empty languages. Unlike startSession, the restart sends
            // audioBaseMs as null.
            val langInput = normalizeLanguage(realtimeSettings?.inputLanguageId ?: "")
            val langTarget = normalizeLanguage(realtimeSettings?.outputLanguageId ?: "")
            WsCoreManager.getInstance().sendSessionRestart(
                OutMessage.LanguageConfigContent(
                    sourceLang = langInput,
                    targetLang = langTarget,
                    audioBaseMs = null
                )
            )
        }
    }

    /**
     * 启动会话（新WS模式下发送语言配置与开始时间）
     */
    fun startSession() {
        if (useNewWs) {
            val langInput = normalizeLanguage(realtimeSettings?.inputLanguageId ?: "")
            val langTarget = normalizeLanguage(realtimeSettings?.outputLanguageId ?: "")
            // Sends the recorded time as the base for audio timestamps, so a session resumed after
            // 5000 ms sends 5000.
            WsCoreManager.getInstance().sendSessionStart(
                OutMessage.LanguageConfigContent(
                    sourceLang = langInput,
                    targetLang = langTarget,
                    audioBaseMs = recordTimes
                )
            )
        }
    }

    /**
     * 发送图片上传指令到新 WS（根据 useNewWs 标志）
     */
    fun sendImage(imageUrl: String, executionSeq: Int, deviceId: String, conversationId: String, timeMs: Long) {
        if (useNewWs) {
            WsCoreManager.getInstance().sendUploadImage(imageUrl, executionSeq, deviceId, conversationId, timeMs)
        }
    }

    /**
     * 发送Insight指令到新 WS（根据 useNewWs 标志）
     */
    fun sendInsight(executionSeq: Int, content: String, timeMs: Long?) {
        if (useNewWs) {
            // A null time is sent as 0. Note that WsCoreManager takes the time before the content.
            WsCoreManager.getInstance().sendInsightTrigger(executionSeq, timeMs ?: 0L, content)
        }
    }

    /**
     * 设置实时转写设置（新WS模式下用于发送语言配置）
     */
    fun setRealtimeSettings(settings: AiRecordRealtimeSettings?) {
        realtimeSettings = settings
    }

    /**
     * 设置录音时长（新WS模式下作为 session.start 的开始时间）
     */
    fun setRecordTimes(time: Long) {
        recordTimes = time
    }


    /**
     * 配置 BsChat
     */
    fun configureChat() {
        // Affects only the BsChat transport.
        BsChatSingleton.getInstance().changeBotID(apiEnum)
        BsChatSingleton.getInstance().setSourceType(2)
    }

    /**
     * 启动监听器
     */
    fun startListening() {
        // Registered under the class's simple name, the same key that stopListening removes. This
        // registers only the BsChat listener; the new-socket listener is added in
        // connectWithNewWs.
        BsChatSingleton.getInstance().addDataReceivedListener(getClassSimpleName(), this)
        startPolling()
    }

    /**
     * 停止监听器
     */
    fun stopListening() {
        BsChatSingleton.getInstance().removeDataReceivedListener(getClassSimpleName())
        disposeSubscription()
    }

    /**
     * 开始轮询（每50ms检查一次队列）
     */
    fun startPolling() {
        // Each tick takes at most one item from each queue, so each queue drains at up to 20 items
        // per second. For example, a backlog of 100 items takes about 5 s to drain. Listener
        // callbacks run on a computation thread, not on the main thread.
        disposable = Observable.interval(50, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .subscribe {
                try {
                    // 处理AI数据
                    if (audioQueue.isNotEmpty()) {
                        // poll can still return null if the queue was emptied between the check
                        // and the poll, and that case is skipped.
                        audioQueue.poll()?.let { data ->
                            Logger.d("xsc_log ${getClassSimpleName()} queue size = ${audioQueue.size}")
                            listener.onAiDataReceived(data)
                        }
                    }
                    // 处理转写消息
                    if (transcriptQueue.isNotEmpty()) {
                        transcriptQueue.poll()?.let { message ->
                            Logger.d("xsc_log ${getClassSimpleName()} transcript queue size = ${transcriptQueue.size}")
                            listener.onTranscriptMessageReceived(message)
                        }
                    }
                } catch (e: Exception) {
                    // The exception is caught inside the tick, so a throwing listener does not end
                    // the interval subscription.
                    Logger.d("${getClassSimpleName()} queue exception is ${e.message}")
                }
            }
    }

    // ========== OnDataReceivedListener 实现（BsChat模式） ==========

    override fun onChatState(state: ChatState) {
        Logger.d("${getClassSimpleName()} chat state = $state")
        listener.onChatStateChanged(state)
        when (state) {
            // These three states also raise onError after the state callback has already been
            // delivered.
            ChatState.FAILED, ChatState.RECONNECT_FAIL, ChatState.EXCEPTION_CLOSE -> listener.onError(true)
            else -> {}
        }
    }

    override fun onDataReceived(data: ChatEventData) {
        Logger.d("xsc_log ${getClassSimpleName()} onDataReceived ai data = $data")
        // Delivery to the listener happens later, on the polling thread.
        audioQueue.add(data)
    }

    /**
     * Playback, device, volume and room events are ignored.
     */
    override fun onPlayState(playState: PlayState) {}

    override fun onAudioDeviceStateChanged(mediaDeviceState: Int, mediaDeviceError: Int) {}

    override fun onLocalAudioPropertiesReport(linearVolume: Int) {}

    override fun onRoomState(state: RtcRoomState) {}

    // ========== 会话生命周期 ==========

    override fun onOpen(conversationId: String) {
        Logger.d("${getClassSimpleName()} new WS onOpen, conversationId = $conversationId")
        // The conversation id from the server is passed back to WsCoreManager before the listener
        // is notified.
        WsCoreManager.getInstance().updateConversationId(conversationId)
        listener.onChatStateChanged(ChatState.WS_OPEN)
        // After the listener is notified, startSession sends session.start with the current
        // settings and recordTimes.
        listener.onConversationReady(conversationId)
        // 连接就绪后自动发送 session.start（包含语言配置与startTime）
        startSession()
    }

    override fun onClose(code: Int, reason: String?) {
        Logger.d("${getClassSimpleName()} new WS onClose, code = $code, reason = $reason")
        // Any close, including a normal one, is reported to the listener as an error along with
        // its reason.
        listener.onError(true, reason)
    }

    override fun onError(error: String?) {
        Logger.d("${getClassSimpleName()} new WS onError, error = $error")
        listener.onError(true, error)
    }

    /**
     * Snapshots are only logged and are not forwarded.
     */
    override fun onSnapshot(content: String) {
        Logger.d("${getClassSimpleName()} new WS snapshot, content = $content")
    }

    // ========== 转写消息 ==========

    override fun onTranscriptMessage(message: TranscriptMessage) {
        Logger.d("${getClassSimpleName()} new WS transcript message, agent=${message.agent}, seq=${message.executionSeq}, content=${message.content}")
        // Queued and handed to the listener by the polling loop.
        transcriptQueue.add(message)
    }

    // ========== 命令下发 ==========

    override fun onCommandReceived(command: ModelMessage.CommandId) {}

    // ========== 连接状态 & 异常 ==========

    override fun onConnectionStateChanged(state: WsConnectionState) {
        // Only logged here; connectWithNewWs reads connectionState directly instead.
        Logger.d("${getClassSimpleName()} new WS connection state = $state")
    }

    override fun onReconnectFailed(reason: String) {
        Logger.d("${getClassSimpleName()} new WS reconnect failed, reason = $reason")
        // Forwarded directly, without passing through a queue.
        listener.onReconnectFailed(reason)
    }

    override fun onRawMessage(json: String) {
        // Raw messages are only logged.
        Logger.d("${getClassSimpleName()} new WS raw message = $json")
    }
}
