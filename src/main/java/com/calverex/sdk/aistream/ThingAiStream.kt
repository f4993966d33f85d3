/*
 * Manages one client's link to the shared ThingStreamManager singleton: it connects a signaling
 * endpoint, creates AI sessions from agent tokens, sends audio, image, text, video and file data,
 * and sends event start, end and chat-break signals. Outbound calls check the link through
 * mConnectInfo and the manager state, stamp the session id on the data and pass it to
 * streamManager keyed by mEndpointId. Completions are posted to the main thread through
 * mainHandler. Inbound data arrives through innerStreamListener, is filtered by connection info
 * and known sessions, and is then forwarded to the app listener and to AudioDumpHelper, while
 * ChatMetricsHelper and EventStateManager track each event's lifecycle. When connect is given a
 * callback, setStreamListener must be called first; after that come connect, createSession, events
 * and data, and destroy comes last.
 */
package com.calverex.sdk.aistream

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.aistream.audio.AudioDetectManager
import com.calverex.sdk.aistream.audio.AudioPlayCallback
import com.calverex.sdk.aistream.audio.StreamPlayManager
import com.calverex.sdk.aistream.bean.RecordParams
import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.business.ThingStreamRequest
import com.calverex.sdk.aistream.helper.AudioDumpHelper
import com.calverex.sdk.aistream.helper.ChatMetricsHelper
import com.calverex.sdk.aistream.helper.ClearResourceHelper
import com.calverex.sdk.aistream.helper.ConnectMetricsHelper
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.sdk.aistream.helper.EventStateManager
import com.calverex.sdk.aistream.helper.ImageUtils
import com.calverex.sdk.aistream.helper.LocalKeyHelper
import com.calverex.sdk.aistream.helper.WavFileUtils
import com.calverex.sdk.aistream.log.ThingStreamLogPrinter
import com.calverex.smart.android.aistream.ThingStreamConnectInfo
import com.calverex.smart.android.aistream.ThingStreamListener
import com.calverex.smart.android.aistream.ThingStreamManager
import com.calverex.smart.android.aistream.bean.AgentInfo
import com.calverex.smart.android.aistream.bean.BizConfig
import com.calverex.smart.android.aistream.business.SessionCreateRequest
import com.calverex.smart.android.aistream.data.NetworkMetrics
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo
import com.calverex.smart.android.common.task.ThingExecutor
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingSmartNetWork
import com.calverex.smart.android.network.http.BusinessResponse
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

/**
 * Thing AI 数据流管理器
 * 通过 ThingStreamManager SDK API 实现功能
 */
class ThingAiStream private constructor() : IThingAiStream {
    /**
     * Holds the only factory and the constants shared by the class and its callers.
     */
    companion object {

        /**
         * 创建 Thing AI 数据流管理器实例
         *
         * @return Thing AI 数据流管理器接口实例
         */
        @JvmStatic
        fun newInstance(): IThingAiStream {
            // The constructor is private, so instances are made here and then wired to the log
            // printer, the cleanup registry and the dump setting.
            val stream = ThingAiStream()
            // The log printer is set on the process-wide singleton, so every newInstance call sets
            // it again for all instances.
            ThingStreamManager.getInstance()
                .setLogPrinter(ThingStreamLogPrinter)
            // Registers the instance with ClearResourceHelper; destroy() removes it again, so the
            // two calls must stay paired.
            ClearResourceHelper.addAiStream(stream)
            // The initial dump state comes from the network layer's audio-dump setting, so a new
            // instance follows that setting until enableAudioDump overrides it.
            stream.enableDumpHelper(ThingSmartNetWork.getAudioDump())
            return stream
        }

        private const val TAG = "ai_stream_ThingAiStreamManager"

        // 音频检测 dump 目录
        private const val DUMP_DIR_AUDIO_DETECT = "ai-stream-detect-dump"

        /**
         * Passed as the close reason both by closeSession and by destroy when it closes the
         * remaining sessions.
         */
        const val CLOSE_SESSION_BY_CLIENT = 601
        const val DATA_CHANNEL_AUDIO = "audio"
        const val DATA_CHANNEL_IMAGE = "image"
        const val DATA_CHANNEL_TEXT = "text"
        const val DATA_CHANNEL_VIDEO = "video"
        const val DATA_CHANNEL_FILE = "file"
        const val DATA_CODE_AUDIO = "audio"
        /**
         * Reported as the codec argument of StopRecordCallback.onSuccess, next to
         * originalSampleRate.
         */
        const val CODEC_WAV = -1000
        /**
         * Default prefix for generateEventId, which builds a shorter id when the prefix equals
         * this value than when it is a custom one.
         */
        private const val EVENT_PREFIX = "android_event"
    }

    /**
     * 流管理器
     */
    private val streamManager: ThingStreamManager = ThingStreamManager.getInstance()

    /**
     * 流请求管理类
     */
    private val streamRequest = ThingStreamRequest

    /**
     * 连接信息
     */
    private var mConnectInfo: ThingStreamConnectInfo? = null

    /**
     * 连接 ID
     */
    private var mConnectionId: String? = null

    /**
     * 音频播放
     */
    private var isPlayed = false

    /**
     * 端 ID
     */
    private var mEndpointId: String? = null

    /**
     * 流管理监听器
     */
    private var streamListener: ThingAiStreamListener? = null

    /**
     * 存储当前会话 ID
     */
    private var sessions: MutableSet<String> = CopyOnWriteArraySet()

    /**
     * session 与 solutionCode 的映射
     */
    private var sessionSolutionMap = ConcurrentHashMap<String, String>()

    /**
     * 当前使用的 solutionCode
     */
    private var solutionCode: String = "default"

    /**
     * 测量连接结果
     */
    private var connectMetricsHelper: ConnectMetricsHelper? = null

    /**
     * 主线程处理器
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Reset to true at the start of each recording. It is volatile because the audio thread and
     * the caller see it from different threads.
     */
    @Volatile
    internal var isFirstAudioPacket = true

    /**
     * 原始音频采样率
     */
    internal var originalSampleRate = 16000

    /**
     * 录音标志
     */
    @Volatile
    internal var isRecording = false

    /**
     * AudioDumpHelper is an object, so all instances feed the same dump state, and destroy() on
     * one instance calls its destroy for all.
     */
    private val audioDumpHelper: AudioDumpHelper = AudioDumpHelper

    /**
     * 录音振幅回调与录音文件
     */
    private var recordAmplitudesCallback: AudioAmplitudesCallback? = null
    /**
     * Cleared when each recording starts and closed by stopRecordAndSendAudioData, whose callback
     * receives closeWavFile's return value as the saved path; stays null unless other module code
     * assigns one during recording.
     */
    internal var wavFileUtils: WavFileUtils? = null

    /**
     * Starts at 1 and gives each generated event id a per-instance sequence number, so ids made in
     * the same millisecond still differ.
     */
    private val eventIdGenerator = AtomicInteger(1)

    /**
     * 流式事件回调
     */
    private val innerStreamListener = object : ThingStreamListener {
        // Audio is dropped when there is no connect info or when the session id is non-empty and
        // unknown; see hasValidSession.
        override fun onAudioReceived(data: StreamAudio) {
            if (mConnectInfo == null || !hasValidSession(data.sessionId)) {
                return
            }
            // Playback is fed on the calling thread before anything is posted, so playback does
            // not wait for the main thread.
            StreamPlayManager.handleReceivedAudio(data)
            L.d(
                TAG,
                "onAudioReceived: payload size = ${data.payload?.size}, dataId = ${data.dataId}"
            )

            // This dump overload gets the file path and stream flag, tagged with the server event
            // EventStateManager currently holds for the session.
            audioDumpHelper.onAudioReceived(
                data.sessionId,
                EventStateManager.getActiveServerEventId(data.sessionId),
                data.filePath,
                data.streamFlag
            )

            // The app listener and the data-object dump overload both run on the main thread.
            mainHandler.post {
                streamListener?.onAudioReceived(data)
                audioDumpHelper.onAudioReceived(data)
            }

            // 记录音频接收指标
            ChatMetricsHelper.audioReceive(data.sessionId, data.payload?.size ?: 0)
        }

        // The connection id is stored even without connect info, but the listener is told only
        // once connect info exists. getState() is read when the posted block runs, not when the
        // callback arrives.
        override fun onConnected(connectionId: String) {
            L.i(TAG, "onConnected connectionId: $connectionId")
            mConnectionId = connectionId
            if (mConnectInfo == null) {
                return
            }
            mainHandler.post {
                streamListener?.onConnectStateChanged(
                    connectionId,
                    getState(),
                    0
                )
                audioDumpHelper.onConnectStateChanged(connectionId, getState(), 0)
            }
        }

        // The dump helper is told of every disconnect, and all chat metrics are cleared even when
        // there is no connect info.
        override fun onDisconnected(errorCode: Int) {
            L.i(TAG, "onDisconnected errorCode: $errorCode")
            audioDumpHelper.onDisconnected()
            if (mConnectInfo != null) {
                // A missing id becomes an empty string, so the listener never receives null.
                val closedConnectionId = mConnectionId ?: ""
                val disconnectState = getState()
                // The connection id and state are taken before the id is cleared, so the listener
                // still sees the id that just closed.
                mConnectionId = null
                mainHandler.post {
                    streamListener?.onConnectStateChanged(
                        closedConnectionId,
                        disconnectState,
                        errorCode
                    )
                    audioDumpHelper.onConnectStateChanged(
                        closedConnectionId,
                        disconnectState,
                        errorCode
                    )
                }
            }
            // 清除所有指标数据
            ChatMetricsHelper.clearAllMetrics()
        }

        // Events are accepted only for session ids that are keys in sessionSolutionMap. Unlike the
        // data callbacks, no exception is made for an empty session id.
        override fun onEventReceived(event: StreamEvent) {
            val eventId = event.eventId
            L.d("${TAG}", "onEventReceived: $eventId#${event.sessionId} eventType: ${event.eventType}")

            if (this@ThingAiStream.mConnectInfo != null && sessionSolutionMap.containsKey(event.sessionId)) {
                // Every accepted event reaches playback first, whatever its type.
                StreamPlayManager.handleEventEnd(event)

                // Type 0 marks a server event start and type 2 an end, as the metric comments
                // below state. A start is recorded in EventStateManager here, on the calling
                // thread, so the audio and text that follow can be tagged with this server event
                // id.
                if (event.eventType == 0) {
                    EventStateManager.onServerEventReceived(event)
                    this@ThingAiStream.audioDumpHelper.onServerStartEvent(event.sessionId, eventId)
                } else if (event.eventType == 2) {
                    this@ThingAiStream.audioDumpHelper.onServerEndEvent(event.sessionId, eventId)
                }

                // For every accepted event, EventStateManager.onServerEventReceived also runs on
                // the main thread, after the app listener.
                mainHandler.post {
                    streamListener?.onEventReceived(event)
                    audioDumpHelper.onEventReceived(event)
                    EventStateManager.onServerEventReceived(event)
                }

                // 处理 EventType (服务端事件生命周期监听)
                when (event.eventType) {
                    0 -> {
                        // 服务端事件开始：标记服务端事件开始
                        ChatMetricsHelper.serverEventStart(eventId)
                    }

                    2 -> {
                        // 服务端事件结束：标记服务端事件结束
                        ChatMetricsHelper.serverEventEnd(eventId)
                    }

                    4 -> {
                        // 事件中断：移除该事件指标，不完整的事件指标不进行打点
                        ChatMetricsHelper.removeMetrics(eventId)
                    }
                }
            }
        }

        // Files use the same connect-info and session gate as audio and are forwarded only on the
        // main thread.
        override fun onFileReceived(data: StreamFile) {
            L.d(TAG, "onFileReceived: ${data.dataId}")
            if (mConnectInfo == null || !hasValidSession(data.sessionId)) {
                return
            }
            mainHandler.post {
                streamListener?.onFileReceived(data)
                audioDumpHelper.onFileReceived(data)
            }
        }

        // Images use the same gate as the other data callbacks, and the log reads the size as null
        // when the payload is null.
        override fun onImageReceived(data: StreamImage) {
            L.d(
                TAG,
                "onImageReceived size: ${data.payload?.size} format:${data.format} path: ${data.filePath}"
            )
            if (mConnectInfo == null || !hasValidSession(data.sessionId)) {
                return
            }
            mainHandler.post {
                streamListener?.onImageReceived(data)
                audioDumpHelper.onImageReceived(data)
            }
        }

        // The server event id and the text dump are taken before the gate, so text from an unknown
        // session is still dumped but is not forwarded.
        override fun onTextReceived(data: StreamText) {
            val eventId = EventStateManager.getActiveServerEventId(data.sessionId)
            // 日志中的文本最多保留 200 个字符
            val text = data.text?.let { if (it.length > 200) it.substring(0, 200) + "..." else it }
            L.i(TAG, "onTextReceived eventId: $eventId text: $text")
            audioDumpHelper.onTextReceived(
                eventId,
                data.text
            )
            if (mConnectInfo == null || !hasValidSession(data.sessionId)) {
                return
            }
            mainHandler.post {
                streamListener?.onTextReceived(data)
                audioDumpHelper.onTextReceived(data)
            }
            // Text metrics are recorded only for non-empty text, which is why the non-null
            // assertion below cannot fail.
            if (!TextUtils.isEmpty(data.text)) {
                // 记录文本接收指标
                ChatMetricsHelper.textReceive(data.sessionId, data.text!!)
            }
        }

        override fun onVideoReceived(data: StreamVideo) {
            L.d(TAG, "onVideoReceived: ${data.dataId}")
            if (mConnectInfo == null || !hasValidSession(data.sessionId)) {
                return
            }
            mainHandler.post {
                streamListener?.onVideoReceived(data)
                audioDumpHelper.onVideoReceived(data)
            }
        }

        // Network metrics are not gated on connection or session and always reach
        // ChatMetricsHelper.
        override fun onNetworkMetrics(metrics: NetworkMetrics) {
            L.d(
                TAG,
                "onNetworkMetrics: rtt=${metrics.rtt}, srtt=${metrics.srtt}, lossRate=${metrics.lossRate}"
            )
            ChatMetricsHelper.onNetworkMetrics(metrics.rtt, metrics.srtt, metrics.lossRate)
        }

        // The id is removed from sessions on the calling thread right away, so a later destroy
        // does not try to close it again.
        override fun onSessionClosed(sessionId: String, code: Int) {
            L.i(TAG, "onSessionClosed sessionId: $sessionId, code: $code")
            sessions.remove(sessionId)
            audioDumpHelper.onSessionClosed(sessionId)
            mainHandler.post {
                EventStateManager.clearSession(sessionId)

                // Close code 1001 maps to state 3 and any other code maps to state 2; for example,
                // a close with code 601 reports state 2.
                val state = if (code == 1001) 3 else 2
                // The app hears about the close only while connect info exists, but the dump
                // helper always records the state change.
                if (streamListener != null && mConnectInfo != null) {
                    streamListener?.onSessionStateChanged(sessionId, state, code)
                }
                audioDumpHelper.onSessionStateChanged(sessionId, state, code)
            }
            // 清除该会话的所有指标（因为 session closed 意味着整个会话已结束）
            ChatMetricsHelper.removeMetricsBySessionId(sessionId)
        }
    }

    /**
     * 当前连接是否可用
     */
    fun isConnected(): Boolean {
        // Both conditions must hold: connect info must have been set, and the manager must report
        // state 3 for the current endpoint.
        if (mConnectInfo == null) {
            return false
        }
        return streamManager.getState(mEndpointId) == 3
    }

    /**
     * 创建会话
     *
     * @param bizTag bizTag
     * @param agentToken 智能体token
     * @param userData 自定义数据
     * @param reuseDataChannel 是否复用数据通道
     * @param callback 回调
     */
    override fun createSession(
        bizTag: Long,
        agentToken: ThingAgentTokenInfo,
        userData: String?,
        reuseDataChannel: Boolean,
        callback: SessionCallback?
    ) {
        // With fileDir null, handleAgentTokenForSession falls back to the "ai-stream" folder under
        // the cache directory.
        createSession(
            bizTag = bizTag,
            agentToken = agentToken,
            userData = userData,
            reuseDataChannel = reuseDataChannel,
            callback = callback,
            fileDir = null
        )
    }

    /**
     * 创建会话
     *
     * @param bizTag bizTag
     * @param agentToken 智能体token信息
     * @param userData 自定义数据
     * @param reuseDataChannel 是否复用数据通道
     * @param fileDir 文件目录
     * @param callback 回调
     */
    override fun createSession(
        bizTag: Long,
        agentToken: ThingAgentTokenInfo,
        userData: String?,
        reuseDataChannel: Boolean,
        fileDir: String?,
        callback: SessionCallback?
    ) {
        L.i(
            TAG,
            "createSession bizTag: $bizTag, reuseDataChannel: $reuseDataChannel, fileDir: $fileDir"
        )
        // Checked here so that no session id is generated while disconnected; the private
        // createSession checks again before the SDK call.
        if (!isConnected()) {
            L.i(TAG, "Not connected")
            callback?.onError(39004, "Not connected")
            return
        }
        handleAgentTokenForSession(agentToken, userData, reuseDataChannel, fileDir, callback)
    }

    /**
     * 请求智能体 token 后创建会话
     *
     * @param requestParams token 请求参数
     * @param userData 自定义数据
     * @param callback 回调
     */
    override fun createSession(
        requestParams: AgentTokenRequestParams,
        userData: String?,
        callback: SessionCallback?
    ) {
        if (!isConnected()) {
            L.i(TAG, "Not connected")
            callback?.onError(39004, "Not connected")
            return
        }
        // The token is fetched first, and the session is then created with reuseDataChannel false
        // and the default cache folder.
        requestAgentToken(requestParams, object : Business.ResultListener<ThingAgentTokenInfo> {
            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ThingAgentTokenInfo?,
                apiName: String?
            ) {
                // A successful response without a token body is reported as error 39001.
                if (bizResult == null) {
                    callback?.onError(39001, "Agent token is empty")
                    return
                }
                handleAgentTokenForSession(bizResult, userData, false, null, callback)
            }

            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ThingAgentTokenInfo?,
                apiName: String?
            ) {
                // The server's error code string is parsed as an Int; if it is missing or not
                // numeric, 39001 is used, and a missing message falls back to a fixed text.
                callback?.onError(
                    bizResponse?.errorCode?.toIntOrNull() ?: 39001,
                    bizResponse?.errorMsg ?: "Request agent token failed"
                )
            }
        })
    }

    /**
     * 生成 eventId
     * @param sessionId 会话ID
     * @param eventIdPrefix eventId前缀，默认为 "android_event"
     * @return 生成的 eventId
     */
    fun generateEventId(
        sessionId: String,
        eventIdPrefix: String = EVENT_PREFIX,
    ): String {
        // Only the first 8 characters of the session id are kept, and shorter ids are kept whole.
        // For example, session "0123456789ab" with sequence 5 gives
        // "android_event_01234567_<millis>_5", while prefix "demo" gives
        // "demo_android_01234567_<millis>_5".
        val shortSessionId = sessionId.take(8)
        val timestamp = System.currentTimeMillis()
        val seq = eventIdGenerator.getAndIncrement()
        return if (eventIdPrefix == EVENT_PREFIX) {
            "${eventIdPrefix}_${shortSessionId}_${timestamp}_$seq"
        } else {
            "${eventIdPrefix}_android_${shortSessionId}_${timestamp}_$seq"
        }
    }

    /**
     * 根据会话 ID，生成 eventId 执行 sendEventStart
     * @param sessionId 会话ID
     * @param userData 用户自定义数据
     * @param callback 结果回调
     */
    override fun sendEventStart(
        sessionId: String,
        userData: String?,
        callback: EventStartCallback,
    ) {
        L.i(TAG, "sendEventStart sessionId: $sessionId, userData: $userData")
        // This overload skips the length check of the EventStartOptions overload and goes straight
        // to the private sendEventStart.
        val eventId = generateEventId(sessionId, EVENT_PREFIX)
        sendEventStart(eventId, sessionId, userData, callback)
    }

    /**
     * 取消上一轮未完成的对话，并停止播放
     * @param eventId 事件ID
     * @param sessionId 会话ID
     * @param userData 用户自定义数据
     * @param callback 结果回调
     */
    override fun sendEventChatBreak(
        eventId: String,
        sessionId: String,
        userData: String?,
        callback: StreamResultCallback?
    ) {
        // Playback is stopped by default when a chat break is sent.
        sendEventChatBreak(eventId, sessionId, userData, true, callback)
    }

    /**
     * 取消上一轮未完成的对话，
     * 下次录音时会自动发送一轮新的 startEvent 以开始新一轮对话
     * @param eventId 事件ID
     * @param sessionId 会话ID
     * @param userData 用户自定义数据
     * @param stopPlay 是否停止播放
     * @param callback 结果回调
     */
    override fun sendEventChatBreak(
        eventId: String,
        sessionId: String,
        userData: String?,
        stopPlay: Boolean,
        callback: StreamResultCallback?
    ) {
        L.i(TAG, "sendEventChatBreak sessionId: $sessionId, userData: $userData")

        // 1. 停止运行中的录音检测
        stopRecordAndSendAudioData(sessionId, null, userData, null as StreamResultCallback?)
        // When stopPlay is false, audio from the interrupted turn keeps playing while the break is
        // sent.
        if (stopPlay) {
            // 2. 停止运行中的音频播放
            stopPlayAudio()
        }
        // 3. 发送 chat break 事件
        if (isConnected()) {
            // chatBreakEvent drops the event's metrics and marks the break in EventStateManager
            // before the SDK send.
            chatBreakEvent(eventId, sessionId, userData, callback)
        } else {
            L.i(TAG, "Not connected, cannot send event chat break")
            callback?.onError(39004, "Not connected")
        }

    }

    /**
     * 发送事件终止
     * @param eventId 事件ID
     * @param sessionId 会话ID
     * @param userData 用户自定义数据
     * @param callback 结果回调
     */
    override fun sendEventEnd(
        eventId: String,
        sessionId: String,
        userData: String?,
        callback: StreamResultCallback?
    ) {
        L.i(TAG, "sendEventEnd sessionId: $sessionId, userData: $userData")
        if (isConnected()) {
            // endEvent marks the client end and tells the dump helper that audio sending is over
            // before the SDK call.
            endEvent(eventId, sessionId, userData, callback)
        } else {
            L.i(TAG, "Not connected, cannot send event end")
            callback?.onError(39004, "Not connected")
        }

    }

    /**
     * 发送音频数据
     * @param sessionId 会话ID
     * @param data 音频数据
     * @param callback 结果回调
     */
    override fun sendAudioData(
        sessionId: String,
        data: StreamAudio,
        callback: StreamResultCallback?
    ) {
        // 记录音频发送开始时间
        ChatMetricsHelper.audioSendStart(sessionId, data.payload?.size ?: 0)

        // The session id is written into the caller's object before the connection check, and the
        // send-start metric above is recorded even when the call then fails.
        data.sessionId = sessionId
        if (isConnected()) {
            // A negative timestamp is treated as unset and is filled from the shared provider;
            // zero or positive values are kept as given.
            if (data.timestamp < 0) {
                data.timestamp = StreamTimestampProvider.getInstance().getCurrentTimestamp()
            }
            // The sent payload is written to the dump in the completion whatever the result code,
            // tagged with both the local and the server event ids.
            streamManager.sendAudioData(mEndpointId, data) { code ->
                audioDumpHelper.writeAudio(
                    sessionId = sessionId,
                    payload = data.payload,
                    localEventId = EventStateManager.getStartEventId(sessionId),
                    serverEventId = EventStateManager.getActiveServerEventId(sessionId)
                )
                // Result code 0 is reported as success; any other code is passed on unchanged to
                // onError.
                mainHandler.post {
                    if (code == 0) {
                        callback?.onSuccess()
                    } else {
                        callback?.onError(code, "Send audio data failed")
                    }
                }
            }
        } else {
            L.i(TAG, "Not connected, cannot send audio data")
            callback?.onError(39004, "Not connected")
        }
    }

    /**
     * 发送图像数据
     * @param sessionId 会话ID
     * @param data 图像数据
     * @param callback 结果回调
     */
    override fun sendImageData(
        sessionId: String,
        data: StreamImage,
        callback: StreamResultCallback?
    ) {
        // An image takes one of three paths, in priority order: a non-empty filePath is compressed
        // and sent, otherwise a non-empty imageUrl is sent, otherwise the raw payload is sent.
        L.i(TAG, "sendImageData sessionId: $sessionId")
        data.sessionId = sessionId
        // An empty filePath is not treated as a file and falls through to the URL and payload
        // checks.
        data.filePath?.let { filePath ->
            if (filePath.isNotEmpty()) {
                // Compression runs as an executor task, so the method returns before the image is
                // encoded or sent.
                ThingExecutor.getInstance().excutorCallerRunsPolicy {
                    val compressed = ImageUtils.compressImageToJpeg(filePath)
                    // Compression failure is reported as 39013 on the main thread, and nothing is
                    // sent.
                    if (compressed == null) {
                        mainHandler.post {
                            callback?.onError(
                                39013,
                                "Image compression failed"
                            )
                        }
                        return@excutorCallerRunsPolicy
                    }
                    L.i(TAG, "sendImageData filePath: $filePath")
                    // The file path is cleared and the compressed bytes and size replace the
                    // payload, with format set to 1 for the compressed output, so the SDK receives
                    // an in-memory image.
                    data.filePath = null
                    data.payload = compressed.imageData
                    data.width = compressed.width
                    data.height = compressed.height
                    data.format = 1

                    streamManager.sendImageData(mEndpointId, data) { code ->
                        mainHandler.post {
                            if (code == 0) {
                                callback?.onSuccess()
                            } else {
                                callback?.onError(code, "Send image data failed")
                            }
                        }
                    }
                }
                // Returning here keeps the URL and payload checks from running on an object whose
                // payload the task is about to replace.
                return
            }
        }
        // 优先使用 imageUrl，为空时使用 payload
        val imageUrl = data.imageUrl
        if (!imageUrl.isNullOrEmpty()) {
            if (!imageUrl.startsWith("https")) {
                callback?.onError(39002, "Image URL must start with https")
                return
            }
            // format 仅支持 1 或 2
            if (data.format != 2 &&
                data.format != 1
            ) {
                callback?.onError(39002, "Unsupported image format")
                return
            }
            L.i(
                TAG,
                "sendImageData imageUrl: $imageUrl, format: ${data.format}, width: ${data.width}, height: ${data.height}"
            )
            streamManager.sendImageData(mEndpointId, data) { code ->
                mainHandler.post {
                    if (code == 0) {
                        callback?.onSuccess()
                    } else {
                        callback?.onError(code, "Send image data failed")
                    }
                }
            }
        } else {
            // 检查 payload 是否有效
            val payload = data.payload
            // With no URL, the payload must be non-empty and both dimensions must be positive; the
            // format is not checked on this path.
            if (payload == null || payload.isEmpty() ||
                data.height <= 0 || data.width <= 0
            ) {
                callback?.onError(39002, "Image data is empty or invalid height/width")
                return
            }

            L.i(
                TAG,
                "sendImageData payload size: ${data.payload?.size}, format: ${data.format}, width: ${data.width}, height: ${data.height}"
            )
            streamManager.sendImageData(mEndpointId, data) { code ->
                mainHandler.post {
                    if (code == 0) {
                        callback?.onSuccess()
                    } else {
                        callback?.onError(code, "Send image data failed")
                    }
                }
            }
        }
    }

    /**
     * 发送图像文件
     * @param sessionId 会话ID
     * @param filePath 图像文件路径
     * @param userData 用户自定义数据
     * @param callback 结果回调
     */
    override fun sendImageData(
        sessionId: String,
        filePath: String,
        userData: String?,
        callback: StreamResultCallback?
    ) {
        // The new image has no payload, so an empty filePath fails the payload check with 39002
        // instead of being sent.
        val image = StreamImage()
        image.filePath = filePath
        image.userData = userData
        sendImageData(sessionId, image, callback)
    }

    /**
     * 播放音频
     * @param audio 音频数据
     * @param callback 播放回调
     */
    override fun startPlayAudio(audio: StreamAudio, callback: AudioPlayCallback) {
        // Delegates with autoDelete false, so played files are kept.
        startPlayAudio(false, audio, callback)
    }

    /**
     * 播放音频
     * @param autoDelete 是否删除文件
     * @param audio 音频数据
     * @param callback 播放回调
     */
    override fun startPlayAudio(autoDelete: Boolean, audio: StreamAudio, callback: AudioPlayCallback) {
        // The flag is set before playback begins, so destroy() tears down StreamPlayManager even
        // if this playback fails.
        isPlayed = true

        audioDumpHelper.onPlayPrepare(audio.filePath)

        L.i(TAG, "startPlayAudio audio: $audio")
        // autoDelete is set on the shared play manager before the start call and stays in effect
        // for later playbacks until it is set again.
        StreamPlayManager.autoDeleteFile(autoDelete)
        // The wrapper notifies the dump helper before each app callback; callbacks arrive on
        // whatever thread StreamPlayManager uses, as they are not posted here.
        StreamPlayManager.startPlayAudio(audio, object : AudioPlayCallback {
            override fun onPlayStart() {
                audioDumpHelper.onPlayStart(audio.sessionId)
                callback.onPlayStart()
            }

            override fun onPlayError(code: Int, info: String) {
                audioDumpHelper.onPlayError(audio.sessionId, code, info)
                callback.onPlayError(code, info)
            }

            override fun onPlayFinish() {
                audioDumpHelper.onPlayFinish(audio.sessionId)
                callback.onPlayFinish()
            }
        })
    }

    /**
     * 停止播放音频
     */
    override fun stopPlayAudio(): Int {
        L.i(TAG, "stopPlayAudio")
        audioDumpHelper.onPlayStop()
        // Returns StreamPlayManager's result code unchanged.
        return StreamPlayManager.stopPlayAudio()
    }

    /**
     * 释放音频播放器
     */
    override fun releaseAudioPlayer() {
        L.i(TAG, "releaseAudioPlayer")
        StreamPlayManager.releaseAudioPlayer()
    }

    /**
     * 初始化音频录制器
     * @param callback 结果回调
     */
    override fun initAudioRecorder(callback: StreamResultCallback?) {
        // Uses the RecordParams builder defaults.
        initAudioRecorder(RecordParams.Builder().build(), callback)
    }

    /**
     * 初始化音频录制器
     * @param recordParams 录音参数
     * @param callback 结果回调
     */
    override fun initAudioRecorder(recordParams: RecordParams, callback: StreamResultCallback?) {
        // Both outcomes of engine setup are posted to the main thread, and a failure carries the
        // engine's reason under code 39001.
        AudioDetectManager.getInstance()
            .initEngine(recordParams, object : AudioDetectManager.InitEngineCallback {
                override fun onInitSuccess() {
                    mainHandler.post {
                        callback?.onSuccess()
                    }
                }

                override fun onInitFailed(reason: String) {
                    mainHandler.post {
                        callback?.onError(39001, reason)
                    }
                }
            })
    }

    /**
     * 检测音频输入流并自动传输（默认录音参数，不保存发送的音频）
     * @param sessionId 会话ID
     * @param dataChannel 数据通道
     * @param userData 用户自定义数据
     * @param callback 结果回调
     */
    override fun startRecordAndSendAudioData(
        sessionId: String,
        dataChannel: String?,
        userData: String?,
        callback: StreamResultCallback?
    ) {
        // Uses default record params and does not save the sent audio.
        startRecordAndSendAudioData(
            sessionId,
            dataChannel,
            userData,
            RecordParams.Builder().build(),
            false,
            callback
        )
    }

    /**
     * 检测音频输入流并自动传输
     * @param sessionId 会话ID
     * @param dataChannel 数据通道
     * @param userData 用户自定义数据
     * @param recordParams [RecordParams] 录音参数
     * @param saveSendAudio 是否保存发送的音频数据
     * @param callback 结果回调
     */
    override fun startRecordAndSendAudioData(
        sessionId: String,
        dataChannel: String?,
        userData: String?,
        recordParams: RecordParams?,
        saveSendAudio: Boolean,
        callback: StreamResultCallback?,
    ) {
        L.i(TAG, "startRecordAndSendAudioData sessionId: $sessionId, dataChannel: $dataChannel")
        // The link is checked before any recorder state changes, so a rejected call leaves an
        // ongoing recording untouched.
        if (!isConnected()) {
            callback?.onError(39004, "Not connected")
            return
        }
        // A null recordParams falls back to the builder defaults.
        val params = recordParams ?: RecordParams.Builder().build()
        // The stop handler captures userData and stops through the StreamResultCallback overload
        // with whichever channel and callback the recording flow passes.
        startAudioRecording(
            sessionId,
            dataChannel,
            params,
            saveSendAudio,
            callback
        ) { channel, cb ->
            stopRecordAndSendAudioData(sessionId, channel, userData, cb)
        }
    }

    /**
     * 启动音频录制流程
     * @param sessionId 会话ID
     * @param code 数据通道
     * @param recordParams 录音参数
     * @param saveSendAudio 是否保存发送的音频数据
     * @param callback 结果回调
     * @param stopHandler 停止处理器
     */
    private fun startAudioRecording(
        sessionId: String,
        code: String?,
        recordParams: RecordParams,
        saveSendAudio: Boolean,
        callback: StreamResultCallback?,
        stopHandler: (String?, StreamResultCallback?) -> Unit
    ) {

        L.i(TAG, "startAudioRecording sessionId: $sessionId, code: $code, saveAudio: $saveSendAudio")
        // The per-recording flags and the WAV writer are reset before the detector starts, so the
        // callback built for this run starts from a clean state.
        isFirstAudioPacket = true
        isRecording = true
        wavFileUtils = null
        // The detector callback comes from startAudioRecordingCallback, which receives this
        // instance along with the session, params, save flag, stop handler, channel and result
        // callback.
        AudioDetectManager.getInstance().startDetector(recordParams, startAudioRecordingCallback(saveSendAudio, this, sessionId, recordParams, stopHandler, code, callback))
    }

    /**
     * 停止录音并发送数据
     * @param sessionId 会话ID
     * @param dataChannel 数据通道
     * @param userData 用户自定义数据
     * @param callback 结果回调
     */
    override fun stopRecordAndSendAudioData(
        sessionId: String,
        dataChannel: String?,
        userData: String?,
        callback: StopRecordCallback?
    ) {
        // Repeated calls are harmless: stopRecord runs only while recording, the WAV close happens
        // only when a writer exists, and the callback fires every time.
        L.i(TAG, "stopRecordAndSendAudioData sessionId: $sessionId, dataChannel: $dataChannel")
        // 停止录音
        if (isRecording) {
            AudioDetectManager.getInstance().stopRecord()
            isRecording = false
        }

        // 关闭WAV文件
        val savedFilePath = wavFileUtils?.closeWavFile()
        wavFileUtils = null

        if (savedFilePath != null) {
            L.i(TAG, "Recording stopped. File saved to: $savedFilePath")
        } else {
            L.i(TAG, "Recording stopped. No file was saved.")
        }
        // Success is reported even when no file was saved, with a null path, CODEC_WAV, the
        // current originalSampleRate and the fixed values 16 and 1.
        callback?.onSuccess(savedFilePath, CODEC_WAV, originalSampleRate, 16, 1)
    }

    /**
     * 停止录音并发送数据
     * @param sessionId 会话ID
     * @param dataChannel 数据通道
     * @param userData 用户自定义数据
     * @param callback 结果回调
     */
    override fun stopRecordAndSendAudioData(
        sessionId: String,
        dataChannel: String?,
        userData: String?,
        callback: StreamResultCallback?
    ) {
        // stopRecordCallback adapts the StreamResultCallback to the StopRecordCallback overload,
        // which does the actual stopping.
        stopRecordAndSendAudioData(sessionId, dataChannel, userData, stopRecordCallback(callback))
    }

    /**
     * 发送文本数据
     * @param sessionId 会话ID
     * @param data 文本数据
     * @param callback 结果回调
     */
    override fun sendTextData(
        sessionId: String,
        data: StreamText,
        callback: StreamResultCallback?
    ) {
        L.i(TAG, "sendTextData sessionId: $sessionId, data: $data")
        // Text follows the same pattern as the other sends: stamp the session, check the link,
        // send, and post the result code to the main thread.
        data.sessionId = sessionId
        if (isConnected()) {
            streamManager.sendTextData(mEndpointId, data) { code ->
                mainHandler.post {
                    if (code == 0) {
                        callback?.onSuccess()
                    } else {
                        callback?.onError(code, "Send text data failed")
                    }
                }
            }
        } else {
            L.i(TAG, "Not connected, cannot send text data")
            callback?.onError(39004, "Not connected")
        }

    }

    /**
     * 发送视频数据
     * @param sessionId 会话ID
     * @param data 视频数据
     * @param callback 结果回调
     */
    override fun sendVideoData(
        sessionId: String,
        data: StreamVideo,
        callback: StreamResultCallback?
    ) {
        L.i(TAG, "sendVideoData sessionId: $sessionId, data: $data")
        // Video uses the same stamp, check, send and post pattern as text.
        data.sessionId = sessionId
        if (isConnected()) {
            streamManager.sendVideoData(mEndpointId, data) { code ->
                mainHandler.post {
                    if (code == 0) {
                        callback?.onSuccess()
                    } else {
                        callback?.onError(code, "Send video data failed")
                    }
                }
            }
        } else {
            L.i(TAG, "Not connected, cannot send video data")
            callback?.onError(39004, "Not connected")
        }

    }

    /**
     * 发送文件数据
     * @param sessionId 会话ID
     * @param data 文件数据
     * @param callback 结果回调
     */
    override fun sendFileData(
        sessionId: String,
        data: StreamFile,
        callback: StreamResultCallback?
    ) {
        L.i(TAG, "sendFileData sessionId: $sessionId")
        // Unlike the other sends, there is no connection check; the SDK's immediate return status
        // is used instead.
        data.sessionId = sessionId
        val status = streamManager.sendFileData(mEndpointId, data) { code ->
            mainHandler.post {
                if (code == 0) {
                    callback?.onSuccess()
                } else {
                    callback?.onError(code, "Send file data failed")
                }
            }
        }
        // A non-zero immediate status is reported right away on the calling thread, not posted to
        // the main thread.
        if (status != 0) {
            callback?.onError(status, "Send file data failed with code: $status")
        }
    }

    /**
     * 关闭会话
     * @param sessionId 会话ID
     * @param callback 结果回调
     */
    override fun closeSession(
        sessionId: String,
        callback: StreamResultCallback?
    ) {
        // Only connect info is checked, not the live state, so a close can be attempted while the
        // link is down.
        if (mConnectInfo == null) {
            L.i(TAG, "Not connected")
            callback?.onError(39004, "Not connected")
            return
        }
        streamManager.closeSession(
            mEndpointId,
            sessionId,
            CLOSE_SESSION_BY_CLIENT
        ) { code ->
            mainHandler.post {
                // Code 0 and any code of 200 or more count as success; for example, 150 is
                // reported as an error and 201 as success.
                if (code == 0 || code >= 200) {
                    L.i(TAG, "Session closed successfully: $sessionId")
                    callback?.onSuccess()
                } else {
                    callback?.onError(code, "Close session failed")
                }
            }
        }
    }

    /**
     * 注册录音振幅回调（在 startRecordAndSendAudioData 方法前后调用）
     * @param parts 每次回调的振幅份数
     * @param callback 回调
     */
    override fun registerRecordAmplitudesCallback(parts: Int, callback: AudioAmplitudesCallback) {
        // A parts value of zero or less is only logged; the callback is not stored or registered.
        if (parts <= 0) {
            L.e(TAG, "Invalid parts: $parts")
            return
        }
        recordAmplitudesCallback = callback
        AudioDetectManager.getInstance().registerAmplitudesCallback(parts, callback)
    }

    /**
     * Chooses the token API from the stored connect info's clientType and records the requested
     * solution code for the next session created.
     */
    override fun requestAgentToken(
        requestParams: AgentTokenRequestParams,
        listener: Business.ResultListener<ThingAgentTokenInfo>,
    ) {
        // 更新 solutionCode
        solutionCode = requestParams.aiSolutionCode

        // 判断当前连接是否使用高速通道（开发者自定义），如果是则切换 API
        val connectInfo = mConnectInfo
        // clientType 3, set by handleConnectionWithInfo, uses the highway request, which needs
        // neither apiVersion nor ownerId.
        if (connectInfo != null &&
            connectInfo.clientType == 3
        ) {
            L.i(TAG, "requestAgentToken as developer")
            streamRequest.requestAgentTokenByHighway(
                apiName = requestParams.api,
                requestParams.aiSolutionCode,
                extParams = requestParams.extParams,
                callback = listener
            )
        } else {
            // 用户端，需要检查 apiVersion 和 ownerId 是否为空
            if (connectInfo == null) {
                // Without connect info, failure is reported synchronously with error code string
                // "39004" and a null result.
                L.w(TAG, "Not connected, cannot request agent token")
                val businessResponse = BusinessResponse()
                businessResponse.errorCode = "39004"
                businessResponse.errorMsg = "Not connected, connect info is null"
                listener.onFailure(businessResponse, null, requestParams.api)
                return
            }
            // On the non-highway path, both apiVersion and ownerId must be non-empty; otherwise
            // the failure is reported with "39002".
            if (requestParams.apiVersion.isNullOrEmpty() || requestParams.ownerId.isNullOrEmpty()) {
                L.w(TAG, "requestAgentToken apiVersion or ownerId is empty")
                val businessResponse = BusinessResponse()
                businessResponse.errorCode = "39002"
                businessResponse.errorMsg = "apiVersion or ownerId is empty"
                listener.onFailure(businessResponse, null, requestParams.api)
                return
            }
            streamRequest.requestAgentToken(
                apiName = requestParams.api,
                apiVersion = requestParams.apiVersion,
                ownerId = requestParams.ownerId,
                solutionCode = requestParams.aiSolutionCode,
                extParams = requestParams.extParams,
                callback = listener
            )
        }
    }

    /**
     * 取消注册录音振幅回调
     */
    override fun unregisterRecordAmplitudesCallback() {
        // Unregistering hands back the stored callback, so it only takes effect for a callback
        // registered through this instance.
        recordAmplitudesCallback?.let {
            AudioDetectManager.getInstance().unregisterAmplitudesCallback(it)
        }
        recordAmplitudesCallback = null
    }

    /**
     * 注册流管理监听器
     * @param listener 流管理监听器
     */
    override fun setStreamListener(listener: ThingAiStreamListener) {
        L.i(TAG, "setStreamListener")
        // Only one listener is held; a new call replaces the previous one.
        streamListener = listener
    }

    /**
     * 取消注册流管理监听器
     */
    override fun unsetStreamListener() {
        L.i(TAG, "unsetStreamListener")
        streamListener = null
    }

    /**
     * 断开连接
     */
    override fun disconnect(): Int {
        // Returns the manager's result, or 0 when there is no connect info. Connect info is left
        // in place, so isConnected() then depends on the manager's state.
        L.i(TAG, "disconnect")
        if (mConnectInfo != null) {
            L.i(TAG, "Disconnecting from stream.")
            return streamManager.disconnect(mEndpointId)
        }
        return 0
    }

    /**
     * 根据用户 id 连接信令通道
     */
    override fun connectWithApp(callback: ConnectCallback?) {
        L.i(TAG, "connectWithApp")
        // Client type 2 connects without a device id and without preset connect info.
        connect(2, null, null, callback)
    }

    /**
     * 根据设备 id 连接信令通道
     * @param deviceId 设备ID
     */
    override fun connectWithDevice(deviceId: String, callback: ConnectCallback?) {
        L.i(TAG, "connectWithDevice deviceId: $deviceId")
        // Client type 1 requires a non-empty device id, which validateConnectionPrerequisites
        // enforces.
        connect(1, deviceId, null, callback)
    }

    /**
     * 连接信令通道，供开发者或开发者部署的服务器使用
     * @param clientType 客户端类型，,用户：ClientTypeEnum.CLIENT_TYPE_USER,设备：ClientTypeEnum.CLIENT_TYPE_DEVICE
     * @param deviceId 设备ID
     * @param connectInfo 连接信息
     */
    override fun connect(
        clientType: Int,
        deviceId: String?,
        connectInfo: String?,
        callback: ConnectCallback?
    ) {
        L.i(
            TAG,
            "connect clientType: $clientType, deviceId: $deviceId, connectInfo: $connectInfo"
        )
        // Returns early when the listener is missing or a required device id is empty; the
        // callback has already been told why.
        if (!validateConnectionPrerequisites(clientType, deviceId, callback)) return

        // 获取本地密钥和端点ID
        val secretKey = LocalKeyHelper.getLocalKey(clientType, deviceId)
        // An empty local key is reported as 39001, and mEndpointId is not changed.
        if (TextUtils.isEmpty(secretKey)) {
            callback?.onError(39001, "Invalid login status")
            return
        }
        // The endpoint is set before the already-connected check, so getState() reads the state of
        // this client's endpoint.
        mEndpointId = LocalKeyHelper.getEndpointId(clientType, deviceId)

        // When already connected, the current connection id is returned and no metrics or new
        // connection are started.
        if (mConnectInfo != null && getState() == 3) {
            L.i(TAG, "Already connected")
            callback?.onSuccess(getConnectionId(mEndpointId))
            return
        }

        connectMetricsHelper = ConnectMetricsHelper()
        connectMetricsHelper?.connectStart()

        // 如果提供了 connectInfo，尝试直接使用
        if (!TextUtils.isEmpty(connectInfo)) {
            // Caller-supplied connect info is parsed with fastjson; a parse error or null result
            // falls back to requesting connect info from the server.
            try {
                val parsedInfo = JSON.parseObject(
                    connectInfo,
                    ThingStreamConnectInfo::class.java
                )
                if (parsedInfo != null) {
                    handleConnectionWithInfo(parsedInfo, clientType, secretKey, callback)
                    return
                }
            } catch (e: Exception) {
                L.e(TAG, "Failed to parse connectInfo: ${e.message}")
            }
        }
        requestConnectionInfo(clientType, deviceId, secretKey, callback)
    }

    /**
     * 判断长连接通道是否已可用
     *
     * @param clientType 客户端类型
     *  - ClientTypeEnum:CLIENT_TYPE_USER用户，CLIENT_TYPE_DEVICE设备，CLIENT_TYPE_DEVELOPER开发者
     * @param deviceId 设备id（clientType 是设备时，设备id必传）
     */
    override fun isConnected(clientType: Int, deviceId: String?): Boolean {
        // Apart from answering, this call overwrites mEndpointId, refreshes the connection id,
        // registers innerStreamListener and adopts the manager's connect info, so it can attach an
        // instance to a link opened elsewhere.
        val endpointId = LocalKeyHelper.getEndpointId(clientType, deviceId)
        mEndpointId = endpointId
        // An empty endpoint id returns false after mEndpointId has already been set to it.
        if (TextUtils.isEmpty(mEndpointId)) {
            return false
        }
        mConnectionId = streamManager.getConnectionId(mEndpointId)
        streamManager.addListener(mEndpointId, innerStreamListener)
        val isConnect = streamManager.isConnected(mEndpointId)
        // Connect info is adopted only when the instance has none yet, which lets the no-argument
        // isConnected() pass afterwards.
        if (isConnect && mConnectInfo == null) {
            mConnectInfo = streamManager.getConnectInfo(mEndpointId)
            L.i(TAG, "Connected to stream: $mConnectInfo")
        }
        return isConnect
    }

    /**
     * 根据可选参数构建并发送 EventStart 事件
     *
     * @param options [EventStartOptions] 事件配置选项
     * @param callback [EventStartCallback] 事件发送回调
     */
    override fun sendEventStart(
        options: EventStartOptions,
        callback: EventStartCallback
    ) {
        // 校验 sessionId 长度（必须 >= 9）
        if (options.sessionId.length < 9) {
            // A session id must have at least 9 characters; for example, an 8-character id is
            // rejected with 39002 before any event id is made.
            callback.onError(39002, "Session ID is too short")
            return
        }

        // 检查并处理 eventId（如果 eventId 为空，则由 eventIdPrefix 或 sessionId 生成）
        // 如果同时传入了 eventId 和 eventIdPrefix，优先使用 eventId
        val generatedEventId = if (options.eventId.isNullOrEmpty()) {
            // With no eventId, a non-empty custom prefix gives the "<prefix>_android_..." form,
            // and otherwise the default form is used.
            if (!options.eventIdPrefix.isNullOrEmpty()) {
                generateEventId(options.sessionId, options.eventIdPrefix)
            } else {
                generateEventId(options.sessionId, EVENT_PREFIX)
            }
        } else {
            options.eventId
        }

        // 调用 sendEventStart
        sendEventStart(
            eventId = generatedEventId,
            sessionId = options.sessionId,
            userData = options.buildUserData(),
            callback = callback
        )
    }

    /**
     * 发送 EventStart 事件（内部方法）
     *
     * @param eventId 事件ID
     * @param sessionId 会话ID
     * @param userData 用户自定义数据
     * @param callback [EventStartCallback] 事件发送回调
     */
    private fun sendEventStart(
        eventId: String,
        sessionId: String,
        userData: String?,
        callback: EventStartCallback
    ) {
        L.i(TAG, "sendEventStart eventId: $eventId sessionId: $sessionId, userData: $userData")
        // The check happens here, so every public sendEventStart overload reports "not connected"
        // as 39004 through the same path.
        if (isConnected()) {
            startEvent(eventId, sessionId, userData, callback)
        } else {
            L.i(TAG, "Not connected, cannot send event start")
            callback.onError(39004, "Not connected")
        }
    }

    /**
     * 通知网络变化
     */
    fun onNetworkChanged(networkType: Int) {
        // Passes the network type to the manager for the current endpoint, with null as the third
        // argument.
        streamManager.networkPathChanged(mEndpointId, networkType, null)
    }

    /**
     * 销毁
     */
    @Synchronized
    override fun destroy() {
        L.i(TAG, "destroy")
        // Dump and amplitude callbacks are released first, then the playback manager if this
        // instance ever played audio.
        audioDumpHelper.destroy()
        unregisterRecordAmplitudesCallback()
        if (isPlayed) {
            StreamPlayManager.destroy()
        }
        // Remaining sessions are closed and the listener removed only while connect info exists;
        // the closes pass no completion, so their results are ignored.
        if (mConnectInfo != null) {
            sessions.forEach {
                EventStateManager.clearSession(it)
                streamManager.closeSession(mEndpointId, it, CLOSE_SESSION_BY_CLIENT, null)
            }
            streamManager.removeListener(mEndpointId, innerStreamListener)
        }
        // Local session state and the app listener are cleared for every destroy, whether or not
        // connect info exists.
        mConnectionId = null
        sessions.clear()
        sessionSolutionMap.clear()
        unsetStreamListener()
        // An ongoing recording is stopped last, before the instance leaves the cleanup registry.
        if (isRecording) {
            AudioDetectManager.getInstance().stopRecord()
            isRecording = false
        }
        ClearResourceHelper.removeAiStream(this)
    }

    /**
     * 连接状态
     */
    override fun getState(): Int {
        // Reports 0 without connect info; otherwise it reports the manager's state for the current
        // endpoint, which isConnected() compares with 3.
        return if (mConnectInfo == null) {
            0
        } else {
            streamManager.getState(mEndpointId)
        }
    }

    /**
     * 获取connectionId
     */
    override fun getConnectionId(endpointId: String?): String {
        // An unknown endpoint gives an empty string instead of null.
        return streamManager.getConnectionId(endpointId) ?: ""
    }

    override fun enableAudioDump(enable: Boolean) {
        // The dump helper and the detector dump are toggled together.
        enableDumpHelper(enable)
        // The detector dump goes into an "ai-stream-detect-dump" folder under the external cache
        // directory, or under the internal cache directory when there is no external one;
        // disabling passes null.
        val detectPath = if (enable) {
            val cacheDir = ThingSmartNetWork.getAppContext().externalCacheDir?.absolutePath
                ?: ThingSmartNetWork.getAppContext().cacheDir.absolutePath
            File(cacheDir, DUMP_DIR_AUDIO_DETECT).absolutePath
        } else {
            null
        }
        AudioDetectManager.enableAudioDetectDump(enable, detectPath)
    }

    /**
     * 开启 Dump 帮助类
     */
    private fun enableDumpHelper(enable: Boolean) {
        L.i(TAG, "enableAudioDump enable: $enable")
        audioDumpHelper.setEnabled(enable)
    }

    /**
     * 验证连接前置条件
     */
    private fun validateConnectionPrerequisites(
        clientType: Int,
        deviceId: String?,
        callback: ConnectCallback?
    ): Boolean {
        // A missing listener is rejected only when a callback exists to report it to, so connect
        // with a null callback goes ahead without a listener.
        if (streamListener == null && callback != null) {
            callback.onError(39002, "Please register stream listener first")
            return false
        }
        // Client type 1 is the only type that requires a device id.
        if (clientType == 1) {
            if (TextUtils.isEmpty(deviceId)) {
                callback?.onError(39002, "Device ID cannot be empty")
                return false
            }
        }
        return true
    }

    /**
     * 请求连接信息
     */
    private fun requestConnectionInfo(
        clientType: Int,
        deviceId: String?,
        secretKey: String,
        callback: ConnectCallback?
    ) {
        // Marks when the connect-info request starts; handleConnectionWithInfo marks its end
        // through atopEnd.
        connectMetricsHelper?.atopStart()
        // The server response is handled by the callback from requestConnectionInfoCallback, which
        // receives this instance, the client type and the secret key.
        streamRequest.requestConnectInfo(
            clientType,
            deviceId,
            requestConnectionInfoCallback(callback, this, clientType, secretKey)
        )
    }

    /**
     * 使用连接信息处理连接
     */
    internal fun handleConnectionWithInfo(
        info: ThingStreamConnectInfo,
        clientType: Int,
        secretKey: String,
        callback: ConnectCallback?
    ) {
        // The local key and client type are written into the info object, and requestAgentToken
        // later reads clientType from it to choose the token API.
        info.localKey = secretKey
        info.clientType = clientType
        // Connect info must be stored before the isConnected() check below, because that check
        // returns false while it is null.
        mConnectInfo = info
        connectMetricsHelper?.atopEnd(info)
        // When the endpoint is already live, the listener is registered again and onConnected is
        // fired by hand, so the app gets a state change without a new socket connect.
        if (isConnected()) {
            L.i(TAG, "Already connected")
            streamManager.addListener(mEndpointId, innerStreamListener)
            mConnectionId = this.getConnectionId(mEndpointId)
            callback?.onSuccess(this@ThingAiStream.mConnectionId ?: "")
            innerStreamListener.onConnected(this@ThingAiStream.mConnectionId ?: "")
            return
        }
        // The timestamp and connection-info providers are set before connect, so the manager has
        // them for this endpoint.
        streamManager.setTimestampProvider(mEndpointId, StreamTimestampProvider.getInstance())
        streamManager.setConnectionInfoProvider(mEndpointId, streamRequest)
        // socket 开始时间打点
        connectMetricsHelper?.socketStart()
        L.i(TAG, "Connecting to stream with username: $mEndpointId")
        // The connect result is posted to the main thread. On failure the metrics helper is kept
        // and no metric end is recorded.
        streamManager.connect(mEndpointId, info, innerStreamListener) { err ->
            mainHandler.post {
                if (err == 0) {
                    // 连接成功，socket 结束时间打点
                    connectMetricsHelper?.socketEnd()
                    connectMetricsHelper?.connectEnd()
                    connectMetricsHelper = null
                    L.i(TAG, "Connected successfully")
                    callback?.onSuccess(getConnectionId(mEndpointId))
                } else {
                    L.e(TAG, "Connection failed with error code: $err")
                    callback?.onError(err, "Connection failed")
                }
            }
        }
    }


    /**
     * 检查 session 是否有效
     * @param sessionId 会话ID
     * @return 是否有有效的 session
     */
    private fun hasValidSession(sessionId: String?): Boolean {
        // A null or empty session id counts as valid, so such data passes; a non-empty id must be
        // a key in sessionSolutionMap, and for example "abc" passes only after a session with that
        // id has been created here.
        if (sessionId?.isEmpty() != false) return true
        return sessionSolutionMap.containsKey(sessionId)
    }

    /**
     * 处理智能体 Token 并创建会话
     */
    internal fun handleAgentTokenForSession(
        agentToken: ThingAgentTokenInfo,
        userData: String?,
        reuseDataChannel: Boolean,
        fileDir: String?,
        callback: SessionCallback?
    ) {
        L.i(
            TAG,
            "handleAgentTokenForSession: ${agentToken.bizConfig?.sendData}"
        )
        // Each session gets a random UUID made locally, which is recorded so that destroy can
        // close it.
        val sessionId = UUID.randomUUID().toString()
        sessions.add(sessionId)
        // A non-empty fileDir is used as given; otherwise the "ai-stream" folder under the
        // external cache directory, or under the internal one, is used.
        val cacheFileDir = fileDir?.takeIf { it.isNotEmpty() } ?: run {
            // 外部缓存目录
            val externalCacheDir = ThingSmartNetWork.getAppContext()
                .externalCacheDir?.absolutePath
            // 获取缓存目录
            val cacheDir =
                externalCacheDir
                    ?: ThingSmartNetWork.getAppContext().cacheDir.absolutePath
            File(cacheDir, "ai-stream").absolutePath
        }
        createSession(
            sessionId,
            agentToken,
            cacheFileDir,
            userData,
            reuseDataChannel,
            callback
        )
    }

    /**
     * 创建会话（SDK 交互）
     *
     * @param sessionId 会话ID
     * @param agentToken 智能体Token信息
     * @param userData 用户自定义数据
     * @param reuseDataChannel 是否复用数据通道
     * @param callback 会话回调
     */
    private fun createSession(
        sessionId: String,
        agentToken: ThingAgentTokenInfo,
        fileDir: String?,
        userData: String?,
        reuseDataChannel: Boolean,
        callback: SessionCallback?
    ) {
        // Checked again here because the token-request path reaches this point asynchronously,
        // after the link may have dropped.
        if (!isConnected()) {
            L.i(TAG, "Not connected")
            callback?.onError(39004, "Not connected")
            return
        }

        // The session is whitelisted before the SDK call, so inbound data for it is accepted as
        // soon as the server starts sending.
        sessionSolutionMap[sessionId] = solutionCode

        // userData must be a JSON object string; null, empty or unparsable text becomes an empty
        // object, so bad userData never stops session creation.
        val json = try {
            if (userData.isNullOrEmpty()) {
                JSONObject()
            } else {
                JSON.parseObject(userData)
            }
        } catch (e: Exception) {
            L.w(TAG, "Invalid userData json: $userData, error: ${e.message}")
            JSONObject()
        }
        // sessionAttributes may be a nested object or a JSON string; anything else, or a string
        // that fails to parse, is replaced by an empty object.
        val sessionAttributes = when (val attrs = json["sessionAttributes"]) {
            is JSONObject -> attrs
            is String -> try {
                JSON.parseObject(attrs)
            } catch (e: Exception) {
                JSONObject()
            }
            else -> JSONObject()
        }
        // This fixed TTS entry overwrites any value the caller put under the same key.
        sessionAttributes["tts.order.supports"] = "[{\"container\":\"pcm\",\"channels\":1,\"bitDepth\":\"16\",\"bitRate\":\"32000\",\"format\":\"mp3\",\"sampleRate\":16000}]"
        json["sessionAttributes"] = sessionAttributes

        // The token's biz config lists are copied into arrays to build the SDK's BizConfig and
        // AgentInfo.
        val agentTokenString = agentToken.agentToken
        val bizCode = agentToken.bizConfig.bizCode
        val sendData = agentToken.bizConfig.sendData.toTypedArray()
        val revData = agentToken.bizConfig.revData.toTypedArray()
        val bizConfig = BizConfig(bizCode, sendData, revData)
        val agentInfo = AgentInfo(agentTokenString, bizConfig)
        val userDataStr = json.toJSONString()
        L.d(TAG, "session userData size=${userDataStr.length} data: $userDataStr")
        // 创建会话
        val sessionCreateRequest =
            SessionCreateRequest(sessionId, agentInfo, userDataStr, fileDir, reuseDataChannel)
        // Session creation is sent to the SDK with the local session id, the merged userData, the
        // file directory and the reuse flag.
        streamManager.createSession(
            mEndpointId,
            sessionCreateRequest,
            object : ThingStreamManager.SessionCompletion {
                override fun onResult(
                    sessionId: String,
                    sendDataIds: MutableMap<String, Int>,
                    recvDataIds: MutableMap<String, Int>,
                    code: Int
                ) {
                    L.i(TAG, "Create session success: $sessionId")
                    mainHandler.post {
                        // A non-zero code is reported to the callback and reported as session
                        // state 1. Success delivers the data id maps and reports state 0.
                        if (code != 0) {
                            callback?.onError(code, "Create session failed")
                            // 失败：通知会话创建失败状态
                            streamListener?.onSessionStateChanged(
                                sessionId,
                                1,
                                code
                            )
                            audioDumpHelper.onSessionStateChanged(
                                sessionId,
                                1,
                                code
                            )
                            return@post
                        }

                        callback?.onSuccess(sessionId, sendDataIds, recvDataIds)
                        streamListener?.onSessionStateChanged(
                            sessionId,
                            0,
                            code
                        )
                        audioDumpHelper.onSessionStateChanged(
                            sessionId,
                            0,
                            code
                        )
                    }
                }
            })


    }

    /**
     * 发送 chat break 事件
     */
    private fun chatBreakEvent(
        eventId: String,
        sessionId: String,
        userData: String?,
        callback: StreamResultCallback? = null
    ) {
        // 移除该 eventId 的指标数据（事件中断，不打点）
        ChatMetricsHelper.removeMetrics(eventId)
        // The break is recorded locally before sending, so event state reflects it even if the
        // send fails.
        EventStateManager.markClientChatBreak(sessionId, eventId)

        streamManager.sendEventChatBreak(mEndpointId, eventId, sessionId, userData) { code ->
            mainHandler.post {
                if (code == 0) {
                    callback?.onSuccess()
                } else {
                    callback?.onError(code, "Send event chat break failed")
                }
            }
        }
    }

    /**
     * Sends the start of an event. Metrics and event state are marked before sending and undone if
     * the send fails.
     */
    private fun startEvent(
        eventId: String,
        sessionId: String,
        userData: String?,
        callback: EventStartCallback? = null
    ) {
        // 开始记录事件指标
        val solutionCode = sessionSolutionMap[sessionId] ?: ""
        ChatMetricsHelper.startClientEvent(eventId, sessionId, solutionCode)

        EventStateManager.markClientStart(sessionId, eventId)

        streamManager.sendEventStart(mEndpointId, eventId, sessionId, userData) { code ->
            mainHandler.post {
                if (code == 0) {
                    callback?.onSuccess(eventId)
                } else {
                    // 事件中断：移除该事件指标，不完整的事件指标不进行打点
                    ChatMetricsHelper.removeMetrics(eventId)
                    EventStateManager.markClientChatBreak(sessionId, eventId)
                    callback?.onError(code, "Send event start failed")
                }
            }
        }
    }

    private fun endEvent(
        eventId: String,
        sessionId: String,
        userData: String?,
        callback: StreamResultCallback? = null
    ) {
        // The client end and the dump's audio-send end are recorded before the send, so they stand
        // even if the send fails.
        EventStateManager.markClientEnd(sessionId, eventId)
        // 通知音频数据发送结束
        audioDumpHelper.onAudioSendEnd(sessionId, eventId)
        streamManager.sendEventEnd(
            mEndpointId,
            eventId,
            sessionId,
            userData
        ) { code ->
            mainHandler.post {
                // The metric end is recorded only on success; on failure the event's metrics are
                // removed so no partial record is reported.
                if (code == 0) {
                    // 记录客户端事件结束（事件发送完成）
                    ChatMetricsHelper.clientEventEnd(eventId)
                    callback?.onSuccess()
                } else {
                    ChatMetricsHelper.removeMetrics(eventId)
                    callback?.onError(code, "Send event end failed")
                }
            }
        }
    }


}
