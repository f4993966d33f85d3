/*
 * Runs an AI chat session over two websockets and an RTC room, and passes every server event on to
 * the registered listeners. One socket carries the chat conversation: text, uploaded audio and
 * streamed reply audio. The other carries single speech-synthesis requests for replay, and each
 * socket gets its own callback from createListener so its states are tagged correctly. Reply audio
 * is fed into the shared PCMStreamPlayer, gated by stopPlayText, stopPlaySpeech and isMuteChart.
 * stopPlay raises both stop flags until the server's completion events lower them, and RTC
 * messages reach the same dataParsing path while volume reports drive an idle counter that closes
 * the room.
 */
package com.base.module_common.ai

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.base.baseus.arch.UnPeekLiveData
import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.runOnMainThread
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.ai.helper.AiOperateInterface
import com.base.module_common.ai.helper.BsChartHelper
import com.base.module_common.ai.helper.MediaHelper
import com.base.module_common.ai.listener.OnDataReceivedListener
import com.base.module_common.ai.listener.RtcRoomStateCallback
import com.base.module_common.ai.model.BsChartModel
import com.base.module_common.ai.model.BsEventType
import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatRoomState
import com.base.module_common.ai.model.ChatState
import com.base.module_common.ai.model.ModelMessage
import com.base.module_common.ai.model.PlayState
import com.base.module_common.ai.model.RtcConfig
import com.base.module_common.ai.model.RtcRoomState
import com.base.module_common.ai.model.SentAudioState
import com.base.module_common.ai.model.UpdateData
import com.base.module_common.ai.player.PCMStreamPlayer
import com.base.module_common.ai.rtc.RtcRoomSingleton
import com.base.module_common.ai.ws.BsChartWebSocket
import com.base.module_common.ai.ws.WebSocketListenerCallback
import com.base.module_common.enum_.WebsocketApiNameEnum
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.agent.response.AgentTokenBean
import com.valvodex.model.control.ai.record.RecordingRightsResponse
import com.coze.openapi.client.chat.model.ChatEventType
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.data.AudioRoute
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler
import com.ss.bytertc.engine.handler.IRTCVideoEventHandler
import com.ss.bytertc.engine.type.AudioDeviceType
import com.ss.bytertc.engine.type.RTCRoomStats
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements AiOperateInterface for callers and StopRecordListener so that the player's
 * stop-record event closes the speech socket; the companion exposes one lazily created shared
 * instance.
 */
class BsChatSingleton : AiOperateInterface, PCMStreamPlayer.StopRecordListener {
    private val TAG = "BsChatSingleton"

    /**
     * Token and endpoint data reloaded by getChartConfig; while it is null no websocket is
     * started, because every startWebsocket call sits inside agentTokenBean?.let.
     */
    private var agentTokenBean: AgentTokenBean? = null

    /**
     * Speech rate and voice pushed by conversationCreate; replaced by getChartConfig, or re-read
     * from the RTC_CONFIG MMKV entry by changeVoceIdAndSpeechRate and setTranslateLanguage.
     */
    private var rtcConfig: RtcConfig? = null
    /**
     * Created anew by each createRTCRoom; until then pushAudioFrame does nothing with frames,
     * because of the ?. call.
     */
    private var mediaHelper: MediaHelper? = null

    /**
     * Number of consecutive zero-volume reports seen by monitorReply; any nonzero report resets it
     * to 0.
     */
    private var idleTime = 0
    /**
     * Jackson mapper used only in onUserMessageReceived to read RTC messages into a generic map;
     * typed parsing uses Gson.
     */
    private val mapper = ObjectMapper()

    var aiRightsMap: MutableMap<String, AiRightsBean?> = HashMap()
    var aiRightsMapCommon: MutableMap<String, AiRightsBean> = HashMap()
    var aiRecordRightsMap: MutableMap<String, RecordingRightsResponse?> = HashMap()

    /**
     * Listeners keyed by a caller-chosen string; every on* fan-out method calls each entry, and
     * addDataReceivedListener keeps the first listener for a duplicate key.
     */
    private val listenerHashMap = HashMap<String, OnDataReceivedListener>()

    // 连接模式
    var bsChartModel = BsChartModel.MODEL_CHART_TEXT

    // 分离 发送与播放音频。
    private var bsChartWebSocket = BsChartWebSocket()
    /**
     * Used only for speech synthesis in replay; its callback reports REPLAY_* states, so its
     * opening and closing are never confused with the chat socket's.
     */
    private var bsSpeechWebSocket = BsChartWebSocket()

    // 首次发送音频帧标志
    var isFirstPush = AtomicBoolean(true)

    // 停止播放
    var stopPlaySpeech = true
    /**
     * While true, CONVERSATION_AUDIO_DELTA audio is dropped; set by stopPlay and cleared when
     * CONVERSATION_MESSAGE_COMPLETED arrives. stopPlaySpeech plays the same role for
     * speech.audio.update and is cleared by input_text_buffer.completed.
     */
    var stopPlayText = true

    // 当前智能体 botId
    var curBotID = BsChartHelper.SYS_DEFAULT_BOTID
    var curAgentId: String = "1"

    // 是否已跳转到智能体页面
    var mHasJumpToAiPage = false

    /**
     * 102400-byte chunk size that readFully uses to split an audio file; each chunk becomes one
     * Base64 append message.
     */
    val sentFileBufferSize = 1024 * 100

    /**
     * When true, pushAudioFrame drops every frame; closeRTCRoom resets it to false.
     */
    var isMicClose = false //麦克风静音控制 默认false 非静音
    /**
     * Checked on every incoming audio delta as well as set by muteChat; closeChart and closeChat
     * reset it to false.
     */
    var isMuteChart = false             //扬声器静音控制   默认false 非静音
    /**
     * Main-thread handler used only by reConnect to delay the resend by one second.
     */
    private val handler = Handler(Looper.getMainLooper())
    val gson = Gson()
    var mRoomStateLive: UnPeekLiveData<ChatRoomState> = UnPeekLiveData.Builder<ChatRoomState>().create()

    /**
     * Built in init by createListener, one per socket; each holds the model that decides which
     * ChatState values it reports.
     */
    private var bsChartCallback: WebSocketListenerCallback
    private var bsSpeechCallback: WebSocketListenerCallback

    // 媒体来源
    var currentSourceType: Int = 1// 默认 AI_CONVERSATION_SCENE


    /**
     * Order matters: getChartConfig must run before curBotID reads agentTokenBean, and the
     * callbacks must exist before setCallBack. rtcRoomEventHandler, roomStateCallback and
     * iRTCVideoEventHandler are declared below this block, so they are not yet initialized here
     * and are only used later, by createRTCRoom.
     */
    init {
        getChartConfig()
        curBotID = agentTokenBean?.defaultBotID ?: BsChartHelper.SYS_DEFAULT_BOTID;
        bsChartCallback = createListener(BsChartModel.MODEL_CHART_TEXT)
        bsSpeechCallback = createListener(BsChartModel.MODEL_CHART_SPEECH)

        bsChartWebSocket.setCallBack(bsChartCallback)
        bsSpeechWebSocket.setCallBack(bsSpeechCallback)

        // Registers this instance so that the player's stop-record event reaches onStopRecord,
        // which closes the speech socket.
        PCMStreamPlayer.getInstance().setStopRecordListener(this)
        currentSourceType = SourceType.AI_CONVERSATION_SCENE;
    }

    // 更改智能体
    override fun changeBotID(botID: String, agentId: String) {
        // An empty botID leaves the current bot, socket and playback untouched.
        if (botID.isEmpty()) {
            Logger.d("$TAG botID 为空，无法设置")
            return
        }
        curBotID = botID
        curAgentId = agentId
        // The chat socket is closed before it is reopened so that the new URL, built from
        // curBotID, replaces the old session; stopPlay also drops audio still queued from the
        // previous bot.
        if (bsChartWebSocket.isConnect) {
            bsChartWebSocket.closeWebSocket()
        }
        stopPlay()

        Logger.d("$TAG changeBotID botID $botID curAgentId $curAgentId")
        // Reloads the token so that the reconnect uses the current wsBaseURL; if the token is now
        // null, the socket stays closed.
        getChartConfig()
        agentTokenBean?.let {
            bsChartWebSocket.startWebsocket("${it.wsBaseURL}${BsChartHelper.chatApi}${curBotID}", it);
        };
    }

    /**
     * Same close, stop, reload and reopen sequence as the botID variant, but the URL is aiHost
     * plus the API name for value, and curBotID is left unchanged.
     */
    override fun changeBotID(value: WebsocketApiNameEnum?) {
        if (bsChartWebSocket.isConnect) {
            bsChartWebSocket.closeWebSocket()
        }
        stopPlay()
        getChartConfig()
        agentTokenBean?.let {
            bsChartWebSocket.startWebsocket(
                "${BsChartHelper.aiHost}${BsChartHelper.getApiName(value)}", it
            )
        }
    }


    /**
     * Restarts the speech socket for each replay: stopPlay raises both stop flags, any open speech
     * socket is closed, and the text is sent only from the connect callback once isConnect is
     * true. The audio then waits for input_text_buffer.completed to clear stopPlaySpeech.
     */
    override fun replay(message: String) {
        stopPlay()
        Logger.d("$TAG replay---message $message isConnect ${bsSpeechWebSocket.isConnect}")
        if (bsSpeechWebSocket.isConnect) {
            bsSpeechWebSocket.closeWebSocket()
        }
        agentTokenBean?.let {
            bsSpeechWebSocket.startWebsocket("${it.wsBaseURL}/v1/audio/speech", it) { _ ->
                if (bsSpeechWebSocket.isConnect) {
                    bsSpeechWebSocket.replay(message)
                }
            };
        }
    }

    /**
     * Variant that targets aiHost plus speechAliyunApi instead of wsBaseURL, and passes the
     * optional language pair and tranType on to the socket's replay.
     */
    fun replay(
        message: String,
        sourceLang: String? = null,
        targetLang: String? = null,
        tranType: Int = 1
    ) {
        stopPlay()
        Logger.d("$TAG replay---message $message isConnect ${bsSpeechWebSocket.isConnect}")
        if (bsSpeechWebSocket.isConnect) {
            bsSpeechWebSocket.closeWebSocket()
        }
        agentTokenBean?.let {
            bsSpeechWebSocket.startWebsocket("${BsChartHelper.aiHost}${BsChartHelper.speechAliyunApi}", it) { _ ->
                if (bsSpeechWebSocket.isConnect) {
                    bsSpeechWebSocket.replay(message, sourceLang, targetLang, tranType)
                }
            };
        }
    }


    /**
     * Returns true only when RECORD_AUDIO is already granted; otherwise it starts the system
     * request with request code 100 and returns false at once, and the answer arrives later
     * through the Activity's permission result callback.
     */
    private fun checkAndRequestPermissions(context: Activity): Boolean {
        Logger.d("$TAG checkAndRequestPermissions")
        val permissions =
            arrayOf(
                Manifest.permission.RECORD_AUDIO
            )

        val permissionsToRequest = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequest.add(permission)
            }
        }
        return if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                context,
                permissionsToRequest.toTypedArray(),
                100
            )
            Logger.d("$TAG 没有权限")
            false
        } else {
            true
        }
    }

    /**
     * The bsChartModel parameter shadows the class property, so each callback's state mapping
     * depends on the socket it was built for, not on the current mode.
     */
    private fun createListener(bsChartModel: BsChartModel): WebSocketListenerCallback {
        return object : WebSocketListenerCallback {
            override fun onOpen() {
                Logger.d("$TAG onOpen----")
                if (bsChartModel == BsChartModel.MODEL_CHART_TEXT) {
                    onChatState(ChatState.WS_OPEN)
                } else {
                    onChatState(ChatState.REPLAY_WS_OPEN)
                }
            }

            override fun onClose(code: Int, reason: String) {
                Logger.d("$TAG onClose----code:$code reason:$reason")
                if (bsChartModel == BsChartModel.MODEL_CHART_TEXT) {
                    onChatState(ChatState.CLOSE)
                    // A close reason containing Goodbye! counts as a normal close; any other
                    // chat-socket close reports CLOSE and then EXCEPTION_CLOSE. Closes of the
                    // speech socket only report REPLAY_CLOSE.
                    if (reason.contains("Goodbye!")) {
                        Logger.d("$TAG onClose----正常调用关闭")
                        onChatState(ChatState.NORMAL_CLOSE)
                    } else {
                        Logger.e("$TAG onClose----异常关闭")
                        onChatState(ChatState.EXCEPTION_CLOSE)
                    }
                } else {
                    onChatState(ChatState.REPLAY_CLOSE)
                }
            }

            override fun onFailure(t: Throwable) {
                Logger.d("$TAG onFailure----Throwable:${t.message}")
                if (bsChartModel == BsChartModel.MODEL_CHART_TEXT) {
                    onChatState(ChatState.FAILED)
                } else {
                    onChatState(ChatState.REPLAY_FAILED)
                }
            }

            /**
             * A failed reconnect is reported the same way for both sockets.
             */
            override fun onReconnectFail() {
                Logger.d("$TAG onReconnectFail----")
                onChatState(ChatState.RECONNECT_FAIL)
            }

            override fun onMessage(text: String) {
                Logger.d("$TAG onMessage----text  : $text")
                try {
                    val message = gson.fromJson(text, ModelMessage::class.java);
                    // 解析服务端返回的消息体
                    val event_type = message.event_type

                    // chat.created and speech.created both push the current speech rate and voice
                    // through conversationCreate, which updates whichever sockets are connected at
                    // that moment.
                    if (event_type == "chat.created") {
                        Logger.d("$TAG 会话创建成功 chat : ${bsChartModel.value}")
                        onChatState(ChatState.OPEN)
                        // 服务端连接成功后，发送配置信息
                        conversationCreate()
                    } else if (event_type == "speech.created") {
                        Logger.d("$TAG 会话创建成功 SPEECH : ${bsChartModel.value}")
                        onChatState(ChatState.REPLAY_OPEN)
                        conversationCreate()
                    } else if (event_type == ChatEventType.CONVERSATION_CHAT_CREATED.value ||
                        event_type == ChatEventType.CONVERSATION_CHAT_COMPLETED.value ||
                        event_type == ChatEventType.CONVERSATION_MESSAGE_DELTA.value ||
                        event_type == ChatEventType.CONVERSATION_CHAT_REQUIRES_ACTION.value ||
                        event_type == "conversation.chat.cancel" ||
                        event_type == "conversation.audio_transcript.update" ||
                        event_type == "tuning.message.completed"
                    ) {
                        // These event types only reach listeners through dataParsing;
                        // CONVERSATION_MESSAGE_COMPLETED is handled separately below because it
                        // also reopens text playback.
                        dataParsing(message)
                    } else if (event_type == "conversation.audio.completed") {
                        // 无需处理
                    } else if (event_type == ChatEventType.CONVERSATION_MESSAGE_COMPLETED.value) {
                        dataParsing(message)
                        // Audio deltas that arrive while stopPlayText is true are dropped, so
                        // after stopPlay no reply audio plays until a message-completed event
                        // lowers the flag again.
                        stopPlayText = false
                    } else if (event_type == ChatEventType.CONVERSATION_AUDIO_DELTA.value) {
                        // Unmuted and not stopped: the delta is queued, and an idle player starts
                        // with playNew in the translate scene or play otherwise, then
                        // startInputData, with PLAY sent to listeners. Muted: the queue is
                        // cleared, and a running player is stopped with STOP_PLAY.
                        val data: ModelMessage.DataBean? = message.data
                        if (!isMuteChart) {
                            if (!stopPlayText) {
                                data?.content?.let { it ->
                                    PCMStreamPlayer.getInstance().encodePicData(it)
                                }
                                if (!PCMStreamPlayer.getInstance().isPlaying) {
                                    if (currentSourceType == SourceType.AI_TRANSLATE_SCENE) {
                                        PCMStreamPlayer.getInstance().playNew()
                                    } else {
                                        PCMStreamPlayer.getInstance().play()
                                    }
                                    PCMStreamPlayer.getInstance().startInputData()
                                    onPlayState(PlayState.PLAY)
                                }
                            }
                        } else {
                            PCMStreamPlayer.getInstance().clearBufferQueue()
                            if (PCMStreamPlayer.getInstance().isPlaying) {
                                PCMStreamPlayer.getInstance().stopPlayback();
                                onPlayState(PlayState.STOP_PLAY)
                            }
                        }
                    } else if (event_type == "speech.audio.update") {
                        // Mirrors the audio-delta path but reads delta instead of content, is
                        // gated by stopPlaySpeech and sends no PlayState; when muted it returns
                        // without clearing the queue.
                        val data: ModelMessage.DataBean? = message.data
                        if (!stopPlaySpeech) {
                            if (isMuteChart) {
                                Logger.d("$TAG 静音 不播放 ")
                                return
                            }
                            data?.delta?.let { it ->
                                PCMStreamPlayer.getInstance().encodePicData(it)
                            }
                            if (!PCMStreamPlayer.getInstance().isPlaying) {
                                // 开始播放音频，仅第一次调用
                                if (currentSourceType == SourceType.AI_TRANSLATE_SCENE) {
                                    PCMStreamPlayer.getInstance().playNew()
                                } else {
                                    PCMStreamPlayer.getInstance().play()
                                }
                                PCMStreamPlayer.getInstance().startInputData()
                            }
                        }
                    } else if (event_type == "speech.audio.completed") {
                        // 语音合成完成后，返回此事件
                        Logger.d("语音合成完成后，返回此事件")
                        // Synthesis is finished: the speech socket is closed, and stopPlaySpeech
                        // goes back up until the next input_text_buffer.completed.
                        bsSpeechWebSocket.closeWebSocket();
                        stopPlaySpeech = true
                    } else if (event_type == "input_text_buffer.completed") {
                        // The server has acknowledged the replay text, so old queued audio is
                        // cleared before the new synthesis audio is allowed to play.
                        PCMStreamPlayer.getInstance().clearBufferQueue()
                        stopPlaySpeech = false
                    } else if (event_type == "error") {
                        val data: ModelMessage.DataBean? = message.data
                        if (data != null) {
                            val code = data.code
                            // Error code 4100 only triggers a new token fetch through
                            // BsChartHelper, and this handler reconnects nothing itself; all other
                            // error codes are ignored.
                            if (code == 4100) {
                                Logger.d("$TAG Token 无效或过期")
                                // 重新获取 token
                                BsChartHelper.getAiCozeToken();
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A parse or playback exception is logged and that message is dropped; this
                    // handler does not close the socket.
                    Logger.d("BsChartWebSocket", "解析消息失败", e)
                }
            }
        }
    }

    /**
     * Maps event_type to a BsEventType, copies the data fields into a fresh ChatEventData and
     * hands it to every listener. An unmatched type keeps ChatEventData's initial bsEventType and
     * is still delivered.
     */
    private fun dataParsing(modelMessage: ModelMessage) {
        try {
            // 解析服务端返回的消息体
            val data: ChatEventData = ChatEventData()
            val event_type = modelMessage.event_type

            if (event_type == ChatEventType.CONVERSATION_CHAT_CREATED.value) {
                data.bsEventType = BsEventType.EVENT_CHAT_CREATED
            } else if (event_type == ChatEventType.CONVERSATION_CHAT_COMPLETED.value) {
                data.bsEventType = BsEventType.EVENT_CHAT_COMPLETED
            } else if (event_type == ChatEventType.CONVERSATION_CHAT_IN_PROGRESS.value) {
                data.bsEventType = BsEventType.EVENT_CHAT_PROGRESS
            } else if (event_type == ChatEventType.CONVERSATION_MESSAGE_DELTA.value) {
                data.bsEventType = BsEventType.EVENT_MESSAGE_DELTA
            } else if (event_type == ChatEventType.CONVERSATION_MESSAGE_COMPLETED.value) {
                data.bsEventType = BsEventType.EVENT_MESSAGE_COMPLETED
            } else if (event_type == ChatEventType.CONVERSATION_CHAT_REQUIRES_ACTION.value) {
                data.bsEventType = BsEventType.EVENT_CHAT_TOOL
            } else if (event_type == "audio.user.speech_started") {
                // 用户开始说话
                data.bsEventType = BsEventType.EVENT_USER_SPEECH_START
            } else if (event_type == "audio.user.speech_stopped") {
                data.bsEventType = BsEventType.EVENT_USER_SPEECH_STOPPED
            } else if (event_type == "audio.agent.speech_stopped") {
                // 机器人结束说话
                data.bsEventType = BsEventType.EVENT_AGENT_SPEECH_STOPPED
            } else if (event_type == "audio.agent.speech_started") {
                // 机器人开始说话
                data.bsEventType = BsEventType.EVENT_AGENT_SPEECH_START
                // When the agent starts speaking, this is also sent as an RTC room state, so room
                // listeners see SPEECH_STARED next to the data event.
                onRtcRoomState(RtcRoomState.SPEECH_STARED)
                Logger.d("$TAG-----智能体开始说话")
            } else if (event_type == "conversation.audio_transcript.delta") {
                data.bsEventType = BsEventType.EVENT_USER_SPEECH_CONVERSATION_AUDIO_DELTA
            } else if (event_type == "conversation.audio_translation.delta") {
                data.bsEventType = BsEventType.EVENT_USER_SPEECH_CONVERSATION_AUDIO_TRANSLATION_DELTA
            } else if (event_type == "conversation.chat.cancel") {
                data.bsEventType = BsEventType.EVENT_CHAT_CANCEL
            } else if (event_type == "conversation.audio_transcript.update") {
                data.bsEventType = BsEventType.EVENT_QUESTION_MESSAGE_UPDATE
            } else if (event_type == "tuning.message.completed") {
                data.bsEventType = BsEventType.EVENT_TUNING_MESSAGE_COMPLETED
            }

            // Without a data block, only the event type and log_id are filled in.
            val messageData = modelMessage.data
            messageData?.let {
                data.role = it.role
                data.type = it.type
                data.content = it.content
                data.chat_id = it.chat_id
                data.bot_id = it.bot_id
                data.id = it.id
                data.conversation_id = it.conversation_id
                data.business_type = it.business_type
            }
            data.log_id = modelMessage.detail?.logid
            Logger.d("$TAG chatEventData value: $data")
            // 函数调用场景。
            if (data.bsEventType === BsEventType.EVENT_CHAT_TOOL) {
                // Only the first tool call's arguments, a JSON string, are read, parsed into a
                // CommandId and sent through onCommandReceived before the data event. An empty
                // list or missing arguments throws, the exception is caught below, and neither
                // callback fires for that event.
                data.command_id = modelMessage.data?.required_action?.submit_tool_outputs?.tool_calls?.get(
                    0
                )
                    ?.function?.arguments
                val message: ModelMessage.CommandId =
                    gson.fromJson(data.command_id, ModelMessage.CommandId::class.java)
                onCommandReceived(message)
                onDataReceived(data)
                return
            }
            onDataReceived(data)
            return
        } catch (e: Exception) {
            Logger.d("$TAG dataParsing E : " + e.message)
            return
        }
    }

    // 获取配置
    private fun getChartConfig() {
        // Both values are reloaded from BsChartHelper on every call, so chat creation, bot changes
        // and room creation each use the current token and config.
        agentTokenBean = BsChartHelper.getCozeAccessToken()
        rtcConfig = BsChartHelper.getRtcConfig()
    }

    private fun gotoSetting(context: Context) {
    }

    override fun isAiMuteChart(): Boolean {
        return isMuteChart
    }

    /**
     * 静音
     *
     * @param isMuteChart 是否静音
     */
    override fun muteChat(isMuteChart: Boolean) {
        Logger.d("$TAG muteChat isMuteChart : $isMuteChart")
        // Muting clears queued audio and mutes the player; unmuting only lifts the player mute, so
        // audio dropped while muted is not brought back.
        this.isMuteChart = isMuteChart
        if (isMuteChart) {
            // 音频播放暂停
            PCMStreamPlayer.getInstance().clearBufferQueue()
            PCMStreamPlayer.getInstance().mute(true)
        } else {
            PCMStreamPlayer.getInstance().mute(false)
        }
    }

    /**
     * 监控回复时间
     *
     * @param volume 音量
     */
    private fun monitorReply(volume: Int) {
        // Counts consecutive zero-volume reports; on the 11th the counter resets and the room is
        // closed on the main thread. Example: ten reports of 0 bring idleTime to 10, and an
        // eleventh reaches 11 and calls closeRTCRoom; any nonzero value in between, such as the
        // fixed 30 passed for each RTC message, starts the count again.
        if (volume == 0) {
            idleTime++
        } else {
            idleTime = 0
        }
        Logger.d("$TAG RTCVideo monitorReply volume: $volume idleTime $idleTime")
        if (idleTime >= 11) {
            idleTime = 0
            runOnMainThread {
                // 长时间无声音时关闭对话
                closeRTCRoom()
            }
        }
    }

    private fun onAudioDeviceStateChanged(deviceState: Int, deviceError: Int) {
        // Each fan-out method calls the listeners in HashMap iteration order, which is not the
        // order in which they were added.
        for (key in listenerHashMap.keys) {
            listenerHashMap[key]?.onAudioDeviceStateChanged(deviceState, deviceError)
        }
    }

    private fun onChatState(state: ChatState) {
        for (key in listenerHashMap.keys) {
            listenerHashMap[key]?.onChatState(state)
        }
    }

    private fun onCommandReceived(commandId: ModelMessage.CommandId) {
        for (key in listenerHashMap.keys) {
            listenerHashMap[key]?.onCommandReceived(commandId)
        }
    }

    private fun onDataReceived(data: ChatEventData) {
        for (key in listenerHashMap.keys) {
            listenerHashMap[key]?.onDataReceived(data)
        }
    }

    private fun onLocalAudioPropertiesReport(linearVolume: Int) {
        for (key in listenerHashMap.keys) {
            listenerHashMap[key]?.onLocalAudioPropertiesReport(linearVolume)
        }
    }

    private fun onPlayState(state: PlayState) {
        for (key in listenerHashMap.keys) {
            listenerHashMap[key]?.onPlayState(state)
        }
    }

    private fun onRtcRoomState(state: RtcRoomState) {
        for (key in listenerHashMap.keys) {
            listenerHashMap[key]?.onRoomState(state)
        }
    }

    /**
     * 分块读取音频流，编码后逐块发送
     */
    private fun readFully(inputStream: InputStream) {
        try {
            val buffer = ByteArray(sentFileBufferSize)
            val outputStream = ByteArrayOutputStream()
            var byteCount = -1
            //先清除原音频 再发送新的音频
            bsChartWebSocket.sentChatAudioCatchClear()
            // Each read of up to 102400 bytes is sent as its own append, after one clear and
            // before one complete message. Example: a 250000-byte file read in full chunks gives
            // appends of 102400, 102400 and 45200 bytes.
            while ((inputStream.read(buffer).also { byteCount = it }) != -1) {
                outputStream.write(buffer, 0, byteCount)
                // Only the first byteCount bytes are encoded, so a short last read does not resend
                // bytes left in the buffer from the previous chunk.
                val encodeToString = Base64.encodeToString(buffer, 0, byteCount, Base64.DEFAULT)
                bsChartWebSocket.sentChatAudioAppendMessage(encodeToString)
            }
            // 在一次性调用 input_audio_buffer.append 事件添加完整个音频数组后，调用此事件以表明已添加所有音频。
            bsChartWebSocket.sentChatAudioCompleteMessage()
        } catch (e: Exception) {
            // An error ends the loop before sentChatAudioCompleteMessage, so the complete message
            // is then not sent.
            Logger.d("$TAG readFully Error : " + e.message)
        }
    }

    fun sendTextToServer(data: String) {
        // Passes the text straight to the chat socket, without checking the connection or the stop
        // flags.
        bsChartWebSocket.sentText2AudioAppendMessage(data)
    }

    // ================ AIOperate 实现 ================

    override fun addDataReceivedListener(key: String, listener: OnDataReceivedListener) {
        // Adding again with an existing key is ignored and the first listener stays; to replace a
        // listener, remove its key first.
        if (listenerHashMap.containsKey(key)) {
            println("已经存在该key对应的监听")
            return
        }
        listenerHashMap[key] = listener
    }

    // 更改发音人、更改语速
    override fun changeVoceIdAndSpeechRate(speechRate: Int, voiceId: String) {
        // speechRate must lie in -50..100 inclusive; for example -50 is accepted and 120 is only
        // logged and ignored.
        if (speechRate <= 100 && speechRate >= -50) {
            // 音色字段 入参为空时 用程序默认值
            val temVoiceId = if (voiceId.isEmpty()) BsChartHelper.SYS_DEFAULT_VOICEID else voiceId
            Logger.d("$TAG changeVoceIdAndSpeechRate voiceId :$voiceId temVoiceId $temVoiceId")

            // The saved RTC_CONFIG JSON is read again instead of using the cached rtcConfig, then
            // updated, saved back, and pushed both to the open sockets through conversationCreate
            // and to a connected RTC room.
            val content = MMKVUtils.getString(
                "RTC_CONFIG",
                ""
            )!!
            // If no configuration is stored yet, the change is dropped with an error log.
            if (content.isNotEmpty()) {
                rtcConfig = gson.fromJson(
                    content,
                    RtcConfig::class.java
                )
                rtcConfig?.let {
                    it.speechRate = speechRate
                    it.voiceID = temVoiceId
                    BsChartHelper.saveRtcConfig(it)
                    Logger.d("$TAG rtcConfig  voiceID:" + it.voiceID + "  speechRate:" + it.speechRate)
                    conversationCreate()
                    if (RtcRoomSingleton.getInstance().isConnect()){
                        RtcRoomSingleton.getInstance().changeVoceIdAndSpeechRate(it.speechRate,it.voiceID)
                    }

                }
            } else {
                Logger.e("$TAG 配置获取失败")
            }
        } else {
            Logger.i("$TAG changeVoceIdAndSpeechRate 无效取值 :$speechRate 有效范围：[-50， 100]")
        }
    }

    /**
     * Cancels on both sockets, empties the queue and stops a running player with STOP_PLAY; the
     * stop flags and the connections are left as they are.
     */
    fun clearChatAudio() {
        Logger.d("$TAG clearChatAudio ")
        // 取消对话
        bsSpeechWebSocket.sentChatCancel()
        bsChartWebSocket.sentChatCancel()
        PCMStreamPlayer.getInstance().clearBufferQueue()
        if (PCMStreamPlayer.getInstance().isPlaying) {
            PCMStreamPlayer.getInstance().stopPlayback()
            onPlayState(PlayState.STOP_PLAY)
        }
    }

    // 关闭语音助手
    fun closeChart() {
        // Unlike closeChat, this leaves any RTC room open.
        clearChatAudio()
        bsSpeechWebSocket.closeWebSocket()
        bsChartWebSocket.closeWebSocket()
        isMuteChart = false
    }

    override fun closeChat() {
        Logger.d("$TAG closeChat")
        if (RtcRoomSingleton.getInstance().isConnect()){
            RtcRoomSingleton.getInstance().closeRTCRoom()
        }
        clearChatAudio()
        bsSpeechWebSocket.closeWebSocket()
        bsChartWebSocket.closeWebSocket()
        // isMuteChart is reset without calling muteChat, so the player's own mute setting stays as
        // it was.
        isMuteChart = false
    }

    /**
     * Only stores the flag for pushAudioFrame to read; the RTC connection state is merely logged.
     */
    override fun closeMicRtc(isMicClose: Boolean) {
        Logger.d("$TAG isMuteRtc isMicClose : $isMicClose  connect:${RtcRoomSingleton.getInstance().isConnect()}")
        this.isMicClose = isMicClose
    }


    override fun closeRTCRoom() {
        Logger.d("$TAG closeRTCRoom ")
        // Also called from monitorReply after a long silence; clearing the mic flag makes the next
        // room start with the microphone on.
        if (RtcRoomSingleton.getInstance().isConnect()){
            RtcRoomSingleton.getInstance().closeRTCRoom()
        }
        isMicClose = false
    }

    /**
     * Pushes the cached speech rate and voice to whichever of the two sockets is connected; a null
     * rtcConfig, or two closed sockets, makes this a no-op.
     */
    fun conversationCreate() {
        Logger.d("$TAG conversationCreate----")
        rtcConfig?.let {
            if (bsChartWebSocket.isConnect) {
                bsChartWebSocket.updateChart(it.speechRate, it.voiceID)
            }
            if (bsSpeechWebSocket.isConnect) {
                bsSpeechWebSocket.updateSpeech(it.speechRate, it.voiceID)
            }
        }
    }

    /**
     * Called when a user joins the room; sends the token's hot words as session config, but only
     * while the room is connected.
     */
    fun conversationRtcCreate() {
        Logger.d("$TAG conversationRtcCreate----")

        agentTokenBean?.let {
            if (RtcRoomSingleton.getInstance().isConnect()) {
                RtcRoomSingleton.getInstance().initSessionConfig(it.hotWord)
            }
        }
    }

    // 创建 chart 会话
    override fun createChat(initialize: Boolean?) {
        getChartConfig()
        Logger.d("$TAG createChat startWebsocket connect initialize:$initialize")
        // Only initialize == true resets bot and agent to the token's defaults; null or false keep
        // the current curBotID, so a chat can be reopened on a chosen bot.
        if (initialize == true) {
            curBotID = agentTokenBean?.defaultBotID ?: "YOUR_COZE_BOT_ID"
            curAgentId = agentTokenBean?.defaultAgentId ?: "1"
        }
        agentTokenBean?.let {
            bsChartWebSocket.startWebsocket("${it.wsBaseURL}${BsChartHelper.chatApi}${curBotID}", it)
        }
    }

    /**
     * 初始化 rtc 房间号
     */
    override fun createRTCRoom(initialize: Boolean?) {
        Logger.d("$TAG createRTCRoom----curBotID $curBotID")
        // Runs on the main thread, in this order: audio is cleared, a fresh MediaHelper is
        // created, the bot ids may be reset, the config is reloaded and playback is stopped, and
        // then the room is created with this class's three handlers. A null rtcConfig skips only
        // the room creation.
        runOnMainThread {
            clearChatAudio()
            mediaHelper = MediaHelper()
            if (initialize == true) {
                curBotID = agentTokenBean?.defaultBotID ?: "YOUR_COZE_BOT_ID"
                curAgentId = agentTokenBean?.defaultAgentId ?: "1"
            }
            getChartConfig()
            stopPlay()
            rtcConfig?.let {
                Logger.d("$TAG createRTCRoom---- context")
                RtcRoomSingleton.getInstance().createRTCRoom(
                    ContextUtil.getContext(),
                    it,
                    rtcRoomEventHandler,
                    roomStateCallback,
                    iRTCVideoEventHandler,
                    curBotID
                )
            };
        }
    }

    // RTC事件监听
    private val rtcRoomEventHandler: IRTCRoomEventHandler = object : IRTCRoomEventHandler() {
        // A joining user triggers the session config and reports OPEN through roomStateCallback,
        // which also re-arms isFirstPush.
        override fun onUserJoined(userInfo: UserInfo?, elapsed: Int) {
            super.onUserJoined(userInfo, elapsed)
            // 用户加入房间后，更新会话配置
            conversationRtcCreate()
            roomStateCallback.onRoomState(RtcRoomState.OPEN)
        }

        override fun onUserMessageReceived(uid: String, message: String) {
            try {
                Logger.d("$TAG onUserMessageReceived message : $message")
                // Each RTC message counts as sound for the idle monitor and resets idleTime,
                // keeping the room open while messages arrive.
                monitorReply(30)
                // 输出原始消息
                val rawMessageMap: MutableMap<String, Any> = mapper.readValue(message, object : TypeReference<MutableMap<String, Any>>() {})
                Logger.d("$TAG 接收到原始消息: $rawMessageMap")
                
                // 将所有值转换为字符串，序列化失败的值为 null
                val map: Map<String, String?> = rawMessageMap.mapValues { (_, value) ->
                    when (value) {
                        is String -> value
                        else -> {
                            // 尝试序列化为JSON字符串，失败则返回null
                            try {
                                mapper.writeValueAsString(value)
                            } catch (e: Exception) {
                                Logger.d("$TAG 序列化value失败: ${e.message}")
                                null
                            }
                        }
                    }
                }
                
                // Cancel acknowledgements stop here and reach no listener.
                if ("conversation.chat.cancel" == map["event_type"]) {
                    Logger.d("$TAG 打断成功: conversation.chat.cancel")
                    return
                }
                
                val userInput: ModelMessage = gson.fromJson(message, ModelMessage::class.java)
                val event_type = userInput.event_type
                // session.created is only logged; the listed types go to dataParsing, and any
                // other type is dropped.
                if (event_type == "session.created") {
                    Logger.d("$TAG 会话创建成功 create_event_type : ${userInput.event_type}")
                } else if (event_type == ChatEventType.CONVERSATION_CHAT_CREATED.value ||
                    event_type == ChatEventType.CONVERSATION_CHAT_COMPLETED.value ||
                    event_type == ChatEventType.CONVERSATION_MESSAGE_DELTA.value ||
                    event_type == ChatEventType.CONVERSATION_MESSAGE_COMPLETED.value ||
                    event_type == ChatEventType.CONVERSATION_CHAT_REQUIRES_ACTION.value ||
                    event_type == "audio.user.speech_started" ||
                    event_type == "audio.user.speech_stopped" ||
                    event_type == "conversation.audio_transcript.delta" ||
                    event_type == "audio.agent.speech_stopped" ||
                    event_type == "audio.agent.speech_started" ||
                    event_type == "conversation.audio_translation.delta"
                ) {
                    dataParsing(userInput)
                }
            } catch (e: Exception) {
                Logger.d("$TAG 解析消息失败", e)
            }
        }

        // Binary messages and room-wide messages are only logged; only user text messages drive
        // the chat.
        override fun onUserBinaryMessageReceived(uid: String, message: ByteBuffer) {
            Logger.i("$TAG 收到消息：$message")
        }

        override fun onRoomMessageReceived(uid: String, message: String) {
            Logger.i("$TAG 收到消息：$message")
        }

        override fun onRoomBinaryMessageReceived(uid: String, message: ByteBuffer) {
            Logger.i("$TAG 收到消息：$message")
        }

        override fun onTokenWillExpire() {
            super.onTokenWillExpire()
            Logger.d("$TAG Token Will Expire")
        }

        override fun onRoomStateChanged(roomId: String, uid: String, state: Int, extraInfo: String) {
            super.onRoomStateChanged(roomId, uid, state, extraInfo)
            Logger.i("$TAG roomId:$roomId, uid:$uid, state:$state, extraInfo:$extraInfo")
            // Any nonzero state is reported to listeners as OPEN_FAILED; for state 0 this handler
            // reports nothing.
            if (state != 0) {
                roomStateCallback.onRoomState(RtcRoomState.OPEN_FAILED)
            }
        }

        override fun onRoomError(err: Int) {
            super.onRoomError(err)
        }

        override fun onLeaveRoom(stats: RTCRoomStats) {
            super.onLeaveRoom(stats)
            Logger.d("$TAG onLeaveRoom, stats:$stats")
        }
    }
    /**
     * Forwards room states to listeners; on OPEN it also sets isFirstPush so that pushAudioFrame's
     * next frame goes through readFirstPushAudioFrame.
     */
    private val roomStateCallback: RtcRoomStateCallback = object : RtcRoomStateCallback {
        override fun onRoomState(rtcRoomState: RtcRoomState) {
            Logger.i("$TAG onRoomState rtcRoomState：$rtcRoomState")
            onRtcRoomState(rtcRoomState)
            if (rtcRoomState == RtcRoomState.OPEN) {
                isFirstPush.set(true)
            }
        }
    }
    private val iRTCVideoEventHandler: IRTCVideoEventHandler = object : IRTCVideoEventHandler() {
        override fun onWarning(warn: Int) {
            Logger.i("$TAG RTCVideo warning: $warn")
        }
        override fun onError(err: Int) {
            Logger.d("$TAG RTCVideo error: $err")
        }

        override fun onAudioDeviceStateChanged(deviceID: String?, deviceType: AudioDeviceType?, deviceState: Int, deviceError: Int) {
            this@BsChatSingleton.onAudioDeviceStateChanged(deviceState, deviceError)
        }

        override fun onAudioRouteChanged(route: AudioRoute?) {
            Logger.d("$TAG RTCVideo onAudioRouteChanged: $route")
        }

        override fun onRemoteAudioPropertiesReport(audioPropertiesInfos: Array<RemoteAudioPropertiesInfo?>?, totalRemoteVolume: Int) {
            Logger.d("$TAG RTCVideo onRemoteAudioPropertiesReport totalRemoteVolume: $totalRemoteVolume")
            // Total remote volume feeds the idle monitor, so eleven silent reports in a row close
            // the room.
            monitorReply(totalRemoteVolume)
        }

        //AI 输入音量 变化监听
        override fun onLocalAudioPropertiesReport(audioPropertiesInfos: Array<LocalAudioPropertiesInfo?>?) {
            // Only the first local entry is used. Its linear volume always goes to listeners, but
            // only values above 15 reach monitorReply, which then resets the idle count: for
            // example 10 is reported but leaves idleTime unchanged, while 20 sets it to 0.
            audioPropertiesInfos?.get(0)?.audioPropertiesInfo?.let{ info ->
                val volume = info.linearVolume
                this@BsChatSingleton.onLocalAudioPropertiesReport(volume)
                if (volume > 15){
                    monitorReply(volume)
                }
            }
        }
    }

    override fun interrupt() {
        // Delegates to the RTC room; the websockets are not touched.
        RtcRoomSingleton.getInstance().interrupt()
    }

    // 音频设备停止
    override fun onStopRecord() {
        // Reached through the listener registered with PCMStreamPlayer in init.
        bsSpeechWebSocket.closeWebSocket()
    }


    /**
     * @param byteArray 推送的字节流
     */
    @Throws(IOException::class)
    override fun pushAudioFrame(byteArray: ByteArray) {
        // While the mic flag is set, frames are dropped before they reach MediaHelper.
        if (isMicClose) { //静音 不给sdk服务喂音频数据
            Logger.d("$TAG 静音 不在给sdk喂音频数据 pushAudioFrame isMicClose : $isMicClose")
            return
        }
        // Takes the first-frame path while isFirstPush is true; within this class it is only ever
        // set to true, when the room opens.
        if (isFirstPush.get()) {
            mediaHelper?.readFirstPushAudioFrame(byteArray)
        } else {
            mediaHelper?.readPushAudioFrame(byteArray)
        }
    }

    // 重连
    fun reConnect(message: String?) {
        // Acts only when the chat socket is closed and a token exists. The pending message is sent
        // once, 1000 ms later on the main thread, and is lost with only an error log if the socket
        // is still not connected by then.
        Logger.d("$TAG reConnect--- ")
        if (!bsChartWebSocket.isConnect) {
            agentTokenBean?.let {
                bsChartWebSocket.startWebsocket("${it.wsBaseURL}${BsChartHelper.chatApi}$curBotID", it)
                message?.let { content ->
                    handler.postDelayed({
                        Logger.d("$TAG reConnect---isConnect ${bsChartWebSocket.isConnect}")
                        if (bsChartWebSocket.isConnect) {
                            bsChartWebSocket.sentTextMessage(content)
                        } else {
                            Logger.e("$TAG reConnect---websocket 重连失败 ")
                        }
                    }, 1000)
                }
            }
        }
    }

    override fun removeDataReceivedListener(key: String) {
        // Removing an unknown key does nothing.
        if (listenerHashMap.containsKey(key)) {
            listenerHashMap.remove(key)
        }
    }

    /**
     * 读取本地文件发送
     *
     * @param audioPath 音频路径
     */
    @Throws(FileNotFoundException::class)
    override fun sentAudio(audioPath: String) {
        Logger.d("$TAG sentAudio audioPath : $audioPath")
        // An empty path or a missing file is only logged; an existing file is streamed through
        // readFully and closed by use afterwards.
        if (audioPath.isNotEmpty() && File(audioPath).exists()) {
            FileInputStream(audioPath).use { readFully(it) }
        } else {
            Logger.i("$TAG $audioPath not exists!")
        }
    }

    /**
     * Read-only view of the cached config, which getChartConfig, changeVoceIdAndSpeechRate and
     * setTranslateLanguage replace.
     */
    val curConfig: RtcConfig?
        get() = rtcConfig

    /**
     * 发送音频数据
     */
    override fun sentAudioBuffer(audioBuffer: ByteArray?, sentAudioState: SentAudioState, updateData: UpdateData) {
        // A closed chat socket drops every state, INIT and COMPLETE included, with only a log
        // line.
        Logger.d("$TAG sentAudioBuffer audioBuffer sentAudioState $sentAudioState")
        // 网络断开不发送数据
        if (!bsChartWebSocket.isConnect) {
            Logger.d("$TAG sentAudioBuffer audioBuffer 网络断开了")
            return
        }
        when (sentAudioState) {
            // INIT clears the server's input buffer and cancels any running chat before new audio
            // is appended.
            SentAudioState.INIT -> {
                // 初始化
                // 先清除原音频 再发送新的音频
                bsChartWebSocket.sentChatAudioCatchClear()
                // 取消对话
                bsChartWebSocket.sentChatCancel()
            }

            SentAudioState.COMPLETE -> {
                // 在一次性调用 input_audio_buffer.append 事件添加完整个音频数组后，调用此事件以表明已添加所有音频。
                bsChartWebSocket.sentChatAudioCompleteMessage()
            }

            SentAudioState.APPEND -> {
                // Null or empty APPEND buffers are skipped; updateData is used only by UPDATE.
                if (audioBuffer == null || audioBuffer.isEmpty()){
                    Logger.d("$TAG sentAudioBuffer audioBuffer is null")
                    return
                }
                // The translate scene encodes with NO_WRAP, giving one unbroken line; the
                // assistant scene uses DEFAULT, which inserts a line break every 76 characters.
                val encodeToString = if (currentSourceType == SourceType.AI_TRANSLATE_SCENE){
                    Base64.encodeToString(audioBuffer, Base64.NO_WRAP) // 翻译模式
                }else{
                    Base64.encodeToString(audioBuffer, Base64.DEFAULT) // 默认是语音助手
                }
                bsChartWebSocket.sentChatAudioAppendMessage(encodeToString)
            }

            // CANCEL only clears the input buffer; unlike INIT, it does not cancel the chat.
            SentAudioState.CANCEL -> {
                // 取消音频转写
                bsChartWebSocket.sentChatAudioCatchClear()
            }

            // UPDATE sends the tuning fields of updateData and ignores audioBuffer.
            SentAudioState.UPDATE -> bsChartWebSocket.updateConversation(
                updateData.aiTuningTone, updateData.aiTuningBass, updateData.modelEqList, updateData.bassBoostLevel
            )

        }
    }

    // 文本消息发送
    override fun sentTextMessage(message: String) {
        // stopPlay runs before the empty check, so even an empty message silences playback; on a
        // closed socket the text goes through reConnect and is sent after a delay.
        stopPlay()
        if (message.isEmpty()) {
            return
        }
        if (!bsChartWebSocket.isConnect) {
            reConnect(message)
        } else {
            bsChartWebSocket.sentTextMessage(message)
        }
    }

    // 更新媒体来源
    fun setSourceType(type: Int) {
        // Chooses playNew or play for reply audio, and NO_WRAP or DEFAULT encoding; any value
        // other than AI_TRANSLATE_SCENE behaves like the assistant scene.
        currentSourceType = type
    }

    /**
     * 更新音频模型的源语言和目标语言，
     *
     * @param translateSrc 翻译的源语言
     * @param translateTo  翻译的目标语言
     */
    override fun setTranslateLanguage(
        translateSrc: String,
        translateTo: String,
        modelLanguage: String?
    ) {
        // Both languages must be non-empty. The config is re-read from RTC_CONFIG, and a null
        // modelLanguage selects the two-language update, otherwise the model-language update;
        // unlike changeVoceIdAndSpeechRate, nothing is saved back.
        if (TextUtils.isEmpty(translateSrc) || TextUtils.isEmpty(translateTo)) {
            return
        }
        Logger.d("translateSrc:$translateSrc translateTo:$translateTo")
        val content = MMKVUtils.getString("RTC_CONFIG", "")!!
        if (content.isNotEmpty()) {
            rtcConfig = gson.fromJson(content, RtcConfig::class.java)
            if(modelLanguage == null){
                updateTranslatedLanguage(translateSrc, translateTo)
            }else{
                updateModelLanguage(translateSrc, translateTo, modelLanguage)
            }
        } else {
            Logger.e("$TAG 配置获取失败")
        }

    }
    /**
     * Sends the cached rate and voice together with the language pair only while the chat socket
     * is open; otherwise the change is dropped.
     */
    private fun updateTranslatedLanguage(translateSrc: String, translateTo: String) {
        Logger.d("$TAG updateTranslatedLanguage----")
        rtcConfig?.let {
            if (bsChartWebSocket.isConnect) {
                bsChartWebSocket.updateTranslatedLanguage(
                    it.speechRate,
                    it.voiceID,
                    translateSrc,
                    translateTo
                )
            }
        }
    }
    /**
     * Same as updateTranslatedLanguage, with modelLanguage added.
     */
    private fun updateModelLanguage(translateSrc: String, translateTo: String, modelLanguage: String) {
        Logger.d("$TAG updateTranslatedLanguage----")
        rtcConfig?.let {
            if (bsChartWebSocket.isConnect) {
                bsChartWebSocket.updateModelLanguage(
                    it.speechRate,
                    it.voiceID,
                    translateSrc,
                    translateTo,
                    modelLanguage
                )
            }
        }
    }

    /**
     * Raises both stop flags so that later audio deltas are dropped, and clears the queue; it does
     * not stop a player that is already running and tells no listener.
     */
    override fun stopPlay() {
        Logger.d("$TAG stopPlay----停止播放当前")
        stopPlayText = true
        stopPlaySpeech = true
        // 音频播放暂停
        PCMStreamPlayer.getInstance().clearBufferQueue()
    }

    override fun wsChartIsConnect(): Boolean {
        return bsChartWebSocket.isConnect
    }

    // 切换扬声器播放
    fun switchToSpeaker(context: Context, isSpeakerOn : Boolean){
        // Audio routing is handled entirely by PCMStreamPlayer.
        PCMStreamPlayer.getInstance().switchToSpeaker(context, isSpeakerOn)
    }

    /**
     * Kotlin callers use instance, and Java callers use instance() through JvmName or
     * getInstance(); the lazy delegate builds one object, with synchronized initialization.
     */
    companion object {
        @get:JvmName("instance")
        val instance: BsChatSingleton by lazy { BsChatSingleton() }

        fun getInstance() = instance
    }
    /**
     * Values stored in currentSourceType; only AI_TRANSLATE_SCENE is compared anywhere in this
     * class.
     */
    object SourceType{
        const val AI_CONVERSATION_SCENE = 1; // AI 语音助手场景
        const val AI_TRANSLATE_SCENE = 2; // AI 翻译机场景
    }
}
