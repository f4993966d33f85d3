/*
 * Keeps one OkHttp WebSocket to the chat service and sends it JSON events: text and audio buffer
 * appends and completes, buffer clear, chat cancel, tool outputs, and chat.update or speech.update
 * configuration. A caller registers a WebSocketListenerCallback with setCallBack, then
 * startWebsocket stores the token and URL and connects. The listener forwards every text frame to
 * that callback and reports to the optional Int callback (1 on speech.updated, 0 on failure).
 * After a failure, unless closeWebSocket set closedByCaller, reconnect retries up to maxRetries
 * times, and onOpen resets the count. Each send method catches its exceptions and does nothing
 * while webSocket is null.
 */
package com.base.module_common.ai.ws

import android.text.TextUtils
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.utils.SystemInfoUtils
import com.base.baseus.utils.safeCall
import com.base.module_common.ai.helper.BsChartHelper
import com.base.module_common.ai.model.AsrConfig
import com.base.module_common.ai.model.ChartInputAudio
import com.base.module_common.ai.model.ChartOutputAudio
import com.base.module_common.ai.model.ChatConfig
import com.base.module_common.ai.model.LimitConfig
import com.base.module_common.ai.model.ModelMessage
import com.base.module_common.ai.model.OutputAudio
import com.base.module_common.ai.model.PcmConfig
import com.base.module_common.ai.model.PcmSpeechConfig
import com.base.module_common.ai.model.TextDataBean
import com.base.module_common.ai.model.ToolSubmit
import com.base.module_common.ai.model.UpdateChart
import com.base.module_common.ai.model.UpdateSpeech
import com.base.module_common.ai.model.WsAudioCancel
import com.base.module_common.ai.model.WsRequestContent
import com.base.module_common.ai.model.WsRequestData
import com.base.module_common.ai.model.WsText2AudioData
import com.base.module_common.ai.model.WsUpdateChart
import com.base.module_common.ai.model.WsUpdateChartV2
import com.base.module_common.ai.model.WsUpdateSpeech
import com.base.module_common.ai.player.PCMStreamPlayer
import com.base.module_common.util.AuthUtils
import com.valvodex.model.analysis.AiAnalyseEvent
import com.valvodex.model.analysis.AiAnalyseMessage
import com.valvodex.model.control.agent.response.AgentTokenBean
import com.coze.openapi.client.connversations.message.model.MessageRole
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

const val GOOD_BYE = "Goodbye!"

class BsChartWebSocket {
    private val TAG = "BsChartWebSocket"
    private val mapper = ObjectMapper()
    private var client: OkHttpClient? = null
    private var webSocket: WebSocket? = null
    private var callback: WebSocketListenerCallback? = null
    private var mUrl: String? = null
    /**
     * Volatile because startWebsocket and closeWebSocket write it on the caller's thread, while
     * onFailure reads it on OkHttp's listener thread.
     */
    @Volatile
    private var closedByCaller = false
    /**
     * Consecutive failures that may reconnect: failures 1 to 3 reconnect, and the fourth makes
     * retryCount 4, which exceeds 3 and ends in onReconnectFail.
     */
    private val maxRetries = 3
    private var retryCount = 0
    private val initialDelay: Long = 1000
    private val maxDelay: Long = 60000

    /**
     * OkHttp pings at this interval. With the read timeout disabled in connect, a missing pong is
     * what turns a dead link into onFailure.
     */
    private val PING_INTERVAL: Long = 15 * 1000 // 15 seconds
    private var agentTokenBean: AgentTokenBean? = null

    // Get current connection state
    var isConnect = false
        /**
         * True only between onOpen and a later onClosing or onFailure; webSocket being non-null
         * does not mean the handshake has finished.
         */
        private set

    val gson = Gson()

    /**
     * A call with only a message resolves to this overload, because Kotlin prefers the candidate
     * that uses no default arguments, so no language fields are sent. The complete event must
     * follow the append, or the appended text stays in the buffer.
     */
    fun replay(message: String) {
        sentText2AudioAppendMessage(message)
        sentText2AudioCompleteMessage()
    }

    /**
     * Wraps the text in an input_text_buffer.append event tagged with the chat ID from
     * BsChartHelper.
     */
    fun sentText2AudioAppendMessage(message: String) {
        try {
            val textDataBean = TextDataBean(message)
            val requestData = WsText2AudioData(BsChartHelper.getMyChatID(), "input_text_buffer.append", textDataBean)
            val jsonEventData = gson.toJson(requestData)
            Logger.e("${TAG} sentText2AudioMessage jsonEventData $jsonEventData")
            webSocket?.send(jsonEventData)
        } catch (e: Exception) {
            Logger.d("${TAG} sentText2AudioAppendMessage e: ${e.message}")
        }
    }

    /**
     * Chosen only when at least one language argument or tranType is passed, so sourceLang,
     * targetLang and tranType go into the request.
     */
    fun replay(message: String, sourceLang: String? = null, targetLang: String? = null, tranType: Int = 1) {
        sentText2AudioAppendMessage(message, sourceLang, targetLang, tranType)
        sentText2AudioCompleteMessage()
    }

    fun sentText2AudioAppendMessage(message: String, sourceLang: String? = null, targetLang: String? = null, tranType: Int = 1) {
        try {
            val textDataBean = TextDataBean(message)
            val requestData = WsText2AudioData(BsChartHelper.getMyChatID(), "input_text_buffer.append", textDataBean, sourceLang, targetLang, tranType)
            val jsonEventData = gson.toJson(requestData)
            Logger.d("${TAG} sentText2AudioMessage jsonEventData $jsonEventData")
            webSocket?.send(jsonEventData)
        } catch (e: Exception) {
            Logger.d("${TAG} sentText2AudioAppendMessage e: ${e.message}")
        }
    }

    /**
     * Each call, including every reconnect, builds a new request and a new OkHttpClient, and
     * passes the optional Int callback to a new listener. If building throws, both callbacks hear
     * of it (the Int callback with 0), and this path does not try to reconnect.
     */
    private fun connect(url: String, callback: ((Int) -> Unit)? = null) {
        try {
            val authToken = AuthUtils.getToken()
            // Tokens are masked so they never reach the log
            Logger.d("$TAG connect ----url :$url cozeAccessToken ${if (agentTokenBean?.cozeAccessToken != null) "***" else null} auth:" + (if (authToken != null) "***" else null))
            val request = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer ${agentTokenBean?.cozeAccessToken}")
                .addHeader("auth", authToken)
                .addHeader("platform", "1")
                .addHeader("lang", SystemInfoUtils.getLanguage())
                .addHeader("authType", "1")
                .build()
            // A read timeout of 0 lets the socket wait for server frames indefinitely, so
            // connection liveness depends on pingInterval.
            client = OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(PING_INTERVAL, TimeUnit.MILLISECONDS)
                .build()
            // newWebSocket connects asynchronously; webSocket is assigned at once, before onOpen
            // fires.
            webSocket = client?.newWebSocket(request, createListener(callback))
        } catch (e: Exception) {
            Logger.d("$TAG connect e : ${e.message}")
            this.callback?.onFailure(e)
            callback?.invoke(0)
        }
    }

    /**
     * The Int callback is captured per connection. reconnect calls connect without one, so after
     * any reconnect the original caller receives neither the 1 nor the 0.
     */
    private fun createListener(listener: ((Int) -> Unit)? = null): WebSocketListener {
        return object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                // The raw frame is forwarded before any parsing, so the callback sees every frame
                // whatever the parsing step does.
                callback?.onMessage(text)
                safeCall {
                    val bean=gson.fromJson(text,ModelMessage::class.java)
                    // Only this event type yields 1; onOpen does not, so startWebsocket's callback
                    // hears 1 after the server confirms a speech update, not when the socket
                    // opens.
                    if ("speech.updated" ==bean.event_type){
                       listener?.invoke(1)
                    }
                }
            }

            /**
             * Binary frames are only logged and never reach the callback.
             */
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                Logger.d("$TAG BsChartWebSocket Received bytes: ${bytes.hex()}")
            }

            /**
             * Answers the server's close with a normal 1000 close, then reports it. A close never
             * triggers reconnect; only onFailure does.
             */
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                Logger.d("$TAG BsChartWebSocket Closing: $code $reason")
                webSocket.close(1000, null)
                callback?.onClose(code, reason)
                isConnect = false
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Logger.e("$TAG BsChartWebSocket Error: ${t.message}")
                t.printStackTrace()

                callback?.onFailure(t)
                isConnect = false
                listener?.invoke(0)

                try {
                    // Failure statistics are sent in their own try block, so an error here cannot
                    // stop the reconnect below.
                    var info=AiAnalyseMessage("WS",1,BsChartHelper.getCozeAccessToken()?.cozeAccessToken?:"",t.message?:"","no_roomID")
                    var analyseEvent=AiAnalyseEvent(System.currentTimeMillis(),"app_device_ai",info)
                    var statisticAnalysisUtil = StatSDKWrapper.init(ContextUtil.getContext())
                    statisticAnalysisUtil.logEventWithExtra("","",analyseEvent)
                } catch (e: Exception) {
                }
                // Reconnect runs on every failure, including failures of a reconnect attempt
                // itself, unless the caller has closed the socket.
                if (!closedByCaller) {
                    reconnect()
                }
            }

            /**
             * Resetting retryCount gives a later drop a fresh set of three attempts.
             */
            override fun onOpen(webSocket: WebSocket, response: Response) {
                isConnect = true
                retryCount = 0;
                callback?.onOpen()
                Logger.d("$TAG BsChartWebSocket onOpen")
            }
        }
    }

    /**
     * Builds the chat.update JSON with PCM input and output, the given speech rate and voice, and
     * fixed output PCM settings. Translation is added only when both languages are non-empty: src
     * "zh", to "en" adds a chat_config extra of translate_src=zh and translate_to=en, while to ""
     * leaves chat_config out. If anything throws, it returns "", and callers send that empty
     * string.
     */
    private fun getUpdateConfig(
        speechRate: Int = BsChartHelper.SYS_SPEECH_RATE,
        voiceId: String = BsChartHelper.SYS_DEFAULT_VOICEID,
        translatedSrc: String = "",
        translatedTo: String = ""
    ): String {
        try {
            val limitConfig = LimitConfig(1, 30)
            val outPutPcm = PcmConfig(48000, 50, limitConfig)
            val outputAudio = ChartOutputAudio("pcm", speechRate, voiceId, outPutPcm)
            val inputAudio = ChartInputAudio("pcm")
            var updateChart = UpdateChart(inputAudio, outputAudio)

            if (!TextUtils.isEmpty(translatedSrc) && !TextUtils.isEmpty(translatedTo)) {
                val extra: MutableMap<String, String> = mutableMapOf()
                extra["translate_src"] = translatedSrc
                extra["translate_to"] = translatedTo
                val chatConfig = ChatConfig(extra)
                Logger.d("$TAG translate : $translatedSrc / $translatedTo")
                updateChart = UpdateChart(inputAudio, outputAudio, chatConfig)
            }

            val bean = WsUpdateChart(BsChartHelper.getMyChatID(), "chat.update", updateChart)
            val jsonData = gson.toJson(bean)
            Logger.d("$TAG updateChart jsonData: $jsonData")
            return jsonData;
        } catch (e: Exception) {
            Logger.d("$TAG updateChart e: ${e.message}")
        }
        return "";
    }

    /**
     * The counter is incremented before the check and a new connection is started at once, with no
     * delay. mUrl is set by startWebsocket, the only public path into connect, before any listener
     * exists.
     */
    private fun reconnect() {
        retryCount++
        if (retryCount > maxRetries) {
            Logger.d("$TAG reconnect reached max retries. Giving up.")
            retryCount = 0
            callback?.onReconnectFail()
            return
        }

        connect(mUrl!!)
    }

    /**
     * The flag is set first, so the onFailure that closing or shutting down may raise does not
     * reconnect. Shutting down this client's executor is safe to follow with startWebsocket,
     * because connect builds a new client.
     */
    fun closeWebSocket() {
        try {
            Logger.d("$TAG closeWebSocket ----")
            closedByCaller = true
            webSocket?.close(1000, "Goodbye!")
            client?.dispatcher?.executorService?.shutdown()
        } catch (e: Exception) {
            Logger.d(TAG,"closeWebSocket e : ${e.message}")
        }
    }

    /**
     * audioBuffer is placed in the event unchanged, so the caller supplies it in whatever encoding
     * the server expects; sentChatAudioCompleteMessage ends the input.
     */
    fun sentChatAudioAppendMessage(audioBuffer: String) {
        try {

            val audioDataBean = TextDataBean(audioBuffer)
            val requestData = WsText2AudioData(BsChartHelper.getMyChatID(), "input_audio_buffer.append", audioDataBean)
            val jsonEventData = gson.toJson(requestData)
            Logger.d("${TAG} sentChatAudioAppendMessage jsonEventData $jsonEventData ")
            Logger.d("${TAG} sentChatAudioAppendMessage  webSocket $webSocket" )
            webSocket?.send(jsonEventData)
        } catch (e: Exception) {
            Logger.d("${TAG} sentChatAudioAppendMessage e: ${e.message}")
        }
    }

    /**
     * Sends input_audio_buffer.clear with empty data, dropping audio that was appended but not
     * completed.
     */
    fun sentChatAudioCatchClear() {
        try {
            val audioDataBean = TextDataBean("")
            val requestData = WsText2AudioData(BsChartHelper.getMyChatID(), "input_audio_buffer.clear", audioDataBean)
            val jsonEventData = gson.toJson(requestData)
            Logger.d("${TAG} sentChatAudioCatchClear jsonEventData $jsonEventData")
            webSocket?.send(jsonEventData)
        } catch (e: Exception) {
            Logger.d("${TAG} sentChatAudioAppendMessage e: ${e.message}")
        }
    }

    /**
     * Marks the appended audio as complete, with empty data.
     */
    fun sentChatAudioCompleteMessage() {
        try {
            val audioCompleteDataBean = TextDataBean("")
            val requestData = WsText2AudioData(BsChartHelper.getMyChatID(), "input_audio_buffer.complete", audioCompleteDataBean)
            val jsonEventData = gson.toJson(requestData)
            Logger.d("${TAG} sentChatAudioCompleteMessage jsonEventData $jsonEventData")
            webSocket?.send(jsonEventData)
        } catch (e: Exception) {
            Logger.d("${TAG} sentChatAudioAppendMessage e: ${e.message}")
        }
    }

    /**
     * The local PCM queue is cleared before sending, so queued audio stops even if the socket is
     * null or the send fails.
     */
    fun sentChatCancel() {
        try {
            PCMStreamPlayer.getInstance().clearBufferQueue()
            val requestData = WsAudioCancel(BsChartHelper.getMyChatID(), "conversation.chat.cancel")
            val jsonEventData = gson.toJson(requestData)
            Logger.d("${TAG} sentChatCancel  jsonEventData $jsonEventData")
            webSocket?.send(jsonEventData)
        } catch (e: Exception) {
            Logger.d("${TAG} sentChatCancel e: ${e.message}")
        }
    }

    fun sentText2AudioCompleteMessage() {
        try {
            val textDataBean = TextDataBean("")
            val requestData = WsText2AudioData(BsChartHelper.getMyChatID(), "input_text_buffer.complete", textDataBean)
            val jsonEventData = gson.toJson(requestData)
            Logger.d("${TAG} sentText2AudiocompleteMessage jsonEventData $jsonEventData")
            webSocket?.send(jsonEventData)
        } catch (e: Exception) {
            Logger.d("${TAG} sentText2AudioCompleteMessage e: ${e.message}")
        }
    }

    /**
     * Cancels the current chat and local playback before creating the new user text message.
     */
    fun sentTextMessage(message: String) {
        try {
            sentChatCancel();
            val requestContent = WsRequestContent(MessageRole.USER.value, message, "text")
            val requestData = WsRequestData("conversation.message.create", requestContent, BsChartHelper.getMyChatID())
            val jsonRequestData = gson.toJson(requestData)
            Logger.d("${TAG} sentTextMessage jsonRequestData: $jsonRequestData")
            webSocket?.send(jsonRequestData)
        } catch (e: Exception) {
            Logger.d("${TAG} sentTextMessage e: ${e.message}")
        }
    }

    /**
     * Must be called before startWebsocket; events that arrive earlier are dropped, because every
     * callback use is null-safe.
     */
    fun setCallBack(webSocketListenerCallback: WebSocketListenerCallback) {
        this.callback = webSocketListenerCallback
    }

    /**
     * Clears closedByCaller, so a connection restarted after closeWebSocket can reconnect again.
     * retryCount is left as it is.
     */
    fun startWebsocket(url: String, agentTokenBean: AgentTokenBean, callback: ((Int) -> Unit)? = null) {
        this.agentTokenBean = agentTokenBean
        mUrl = url
        closedByCaller = false
        connect(url, callback)
    }

    /**
     * Answers only the first tool call, using the serialized tool call itself as output. If
     * tool_calls is null, the !! throws, the catch logs it, and nothing is sent.
     */
    fun toolSubmit(modelMessage: ModelMessage) {
        try {
            val toolSubmit = ToolSubmit()
            val dataBean = ToolSubmit.DataBean()
            dataBean.chat_id = modelMessage.data?.id

            val toolOutputs = ToolSubmit.DataBean.ToolOutputsBean()
            toolOutputs.tool_call_id = modelMessage.data?.required_action?.submit_tool_outputs?.tool_calls!![0].id
            toolOutputs.output = gson.toJson(modelMessage.data?.required_action?.submit_tool_outputs?.tool_calls!![0])

            dataBean.tool_outputs = listOf(toolOutputs)

            toolSubmit.id = BsChartHelper.getMyChatID()
            toolSubmit.event_type = "conversation.chat.submit_tool_outputs"
            toolSubmit.data = dataBean

            val jsonRequestData = gson.toJson(toolSubmit)
            Logger.d("${TAG} toolSubmit jsonRequestData: $jsonRequestData")
            webSocket?.send(jsonRequestData)
        } catch (e: Exception) {
            Logger.d("${TAG} toolSubmit e: ${e.message}")
        }
    }

    /**
     * Sends chat.update without translation; the Int callback's 1 comes from speech.updated, not
     * from this event.
     */
    fun updateChart(
        speechRate: Int = BsChartHelper.SYS_SPEECH_RATE,
        voiceId: String = BsChartHelper.SYS_DEFAULT_VOICEID
    ) {
        try {
            webSocket?.send(getUpdateConfig(speechRate, voiceId));
        } catch (e: Exception) {
            Logger.d("${TAG} updateChart e: ${e.message}")
        }
    }

    /**
     * Uses the same chat.update event type as updateChart but with the tone, bass and EQ payload
     * of WsUpdateChartV2.
     */
    fun updateConversation(tonePreference: Int,
                           bassPreference:Int,
                           modelEqList: List<Int>? = mutableListOf(),
                           bassBoostLevel: Int? = 0){
        try {
            val updateChart= WsUpdateChartV2(BsChartHelper.getMyChatID(),"chat.update",tonePreference,
                bassPreference,modelEqList,bassBoostLevel)


            val jsonEventData = gson.toJson(updateChart)
            Logger.d("${TAG} updateConversation  jsonEventData $jsonEventData")
            webSocket?.send(jsonEventData)
        } catch (e: Exception) {
            Logger.d("${TAG} updateConversation e: ${e.message}")
        }
    }

    /**
     * Builds the same payload as getUpdateConfig, including the rule that both translation
     * languages must be non-empty, and always adds asr_config with asrLanguage.
     */
    fun updateModelLanguage(
        speechRate: Int = BsChartHelper.SYS_SPEECH_RATE,
        voiceId: String = BsChartHelper.SYS_DEFAULT_VOICEID,
        translatedSrc: String = "",
        translatedTo: String = "",
        asrLanguage: String,
    ) {
        try {
            val limitConfig = LimitConfig(1, 30)
            val outPutPcm = PcmConfig(48000, 50, limitConfig)
            val outputAudio = ChartOutputAudio("pcm", speechRate, voiceId, outPutPcm)
            val inputAudio = ChartInputAudio("pcm")
            var updateChart = UpdateChart(inputAudio, outputAudio)

            if (!TextUtils.isEmpty(translatedSrc) && !TextUtils.isEmpty(translatedTo)) {
                val extra: MutableMap<String, String> = mutableMapOf()
                extra["translate_src"] = translatedSrc
                extra["translate_to"] = translatedTo
                val chatConfig = ChatConfig(extra)
                Logger.d("$TAG translate : $translatedSrc / $translatedTo")
                updateChart = UpdateChart(inputAudio, outputAudio, chatConfig)
            }
            val asrConfig=AsrConfig(asrLanguage);
            updateChart.asr_config=asrConfig
            val bean = WsUpdateChart(BsChartHelper.getMyChatID(), "chat.update", updateChart)
            val jsonData = gson.toJson(bean)
            webSocket?.send(jsonData)
            Logger.d("$TAG updateModelLanguageChart jsonData: $jsonData")

        } catch (e: Exception) {
            Logger.d("$TAG updateChart e: ${e.message}")
        }
    }

    /**
     * Sends speech.update with output audio only; the server's speech.updated reply is what sends
     * 1 to a first-connection Int callback.
     */
    fun updateSpeech(
        speechRate: Int = BsChartHelper.SYS_SPEECH_RATE,
        voiceId: String = BsChartHelper.SYS_DEFAULT_VOICEID
    ) {
        try {
            val outPutPcm = PcmSpeechConfig(48000)
            val outputAudio = OutputAudio("pcm", speechRate, voiceId, outPutPcm)
            val updateChart = UpdateSpeech(outputAudio)
            val bean = WsUpdateSpeech(BsChartHelper.getMyChatID(), "speech.update", updateChart)
            val jsonData = gson.toJson(bean)
            Logger.d("$TAG updateSpeech jsonData: $bean")
            webSocket?.send(jsonData);
        } catch (e: Exception) {
            Logger.d("$TAG updateSpeech e: ${e.message}")
        }
    }

    /**
     * Translation is applied only when both translatedSrc and translatedTo are non-empty;
     * otherwise this sends a plain chat.update.
     */
    fun updateTranslatedLanguage(
        speechRate: Int = BsChartHelper.SYS_SPEECH_RATE,
        voiceId: String = BsChartHelper.SYS_DEFAULT_VOICEID,
        translatedSrc: String,
        translatedTo: String
    ) {
        try {
            webSocket?.send(getUpdateConfig(speechRate, voiceId, translatedSrc, translatedTo));
        } catch (e: Exception) {
            Logger.d("$TAG updateChart e: ${e.message}")
        }
    }
}
