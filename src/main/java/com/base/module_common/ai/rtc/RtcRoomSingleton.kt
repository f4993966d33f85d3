/*
 * Runs one voice session with a Coze bot: asks the Coze API to create an audio room, builds an RTC
 * engine from the returned app ID, joins the room with the returned token, and then sends session
 * settings, voice changes and cancel events to the bot as reliable ordered user messages.
 * createRTCRoom stores the handlers and config, resets the engine and starts doConnect on a
 * background thread. closeRTCRoom tears everything down and bumps connectSeq, so a connect still
 * in flight drops its result. Connection flags, room info, engine and room are shared between
 * caller threads and the connect thread, and the synchronized blocks guard the connect result.
 */
package com.base.module_common.ai.rtc

import android.content.Context
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.StatSDKWrapper
import com.base.module_common.ai.helper.BsChartHelper
import com.base.module_common.ai.listener.OnDataReceivedListener
import com.base.module_common.ai.listener.RtcRoomStateCallback
import com.base.module_common.ai.model.RtcConfig
import com.base.module_common.ai.model.RtcRoomState
import com.base.module_common.ai.model.SessionUpdate
import com.base.module_common.ai.rtc.manager.CozeAPIManager
import com.valvodex.model.analysis.AiAnalyseEvent
import com.valvodex.model.analysis.AiAnalyseMessage
import com.coze.openapi.client.audio.rooms.CreateRoomReq
import com.coze.openapi.client.audio.rooms.CreateRoomResp
import com.coze.openapi.client.audio.rooms.model.RoomConfig
import com.coze.openapi.client.audio.rooms.model.TranslateConfig
import com.coze.openapi.service.service.CozeAPI
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.ss.bytertc.engine.RTCRoom
import com.ss.bytertc.engine.RTCRoomConfig
import com.ss.bytertc.engine.RTCVideo
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.data.AudioPropertiesConfig
import com.ss.bytertc.engine.data.AudioRoute
import com.ss.bytertc.engine.data.AudioSourceType
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler
import com.ss.bytertc.engine.handler.IRTCVideoEventHandler
import com.ss.bytertc.engine.type.AnsMode
import com.ss.bytertc.engine.type.AudioScenarioType
import com.ss.bytertc.engine.type.AudioSceneType
import com.ss.bytertc.engine.type.ChannelProfile
import com.ss.bytertc.engine.type.MessageConfig
import com.ss.bytertc.engine.utils.AudioFrame

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so the only instance is the lazily created one in the companion
 * object.
 */
class RtcRoomSingleton private constructor() {

    private val TAG = "RtcRoomSingleton"

    private var roomInfo: CreateRoomResp? = null
    private lateinit var cozeCli: CozeAPI
    private var rtcRoom: RTCRoom? = null
    private var rtcVideo: RTCVideo? = null
    private var rtcRoomStateCallback: RtcRoomStateCallback? = null
    private var iRTCRoomEventHandler: IRTCRoomEventHandler? = null
    private var iRTCVideoEventHandler: IRTCVideoEventHandler? = null
    private var rtcConfig: RtcConfig? = null

    /**
     * Receives audio device state changes keyed by string; every closeRTCRoom call empties it.
     */
    private val listenerHashMap = HashMap<String, OnDataReceivedListener>()

    private var isConnected = false
    private var isMuteAudio = false
    /**
     * Set before the connect thread starts, so a second createRTCRoom call made while the first is
     * still in flight is rejected.
     */
    private var isConnecting = false
    /**
     * Generation counter for connect attempts. doConnect captures it, and closeRTCRoom increments
     * it. Example: a connect starts with seq 0, close raises it to 1, and when room creation
     * returns the check 0 != 1 makes the thread exit without touching any state.
     */
    private var connectSeq = 0

    /**
     * Set only by dumpData(true); until then a null path is sent in the dump parameters.
     */
    var dumpFile: String? = null

    /**
     * Sent as allow_voice_interrupt by initSessionConfig; nothing here changes it, so sessions are
     * configured with voice interruption off.
     */
    private var isInterrupt = false

    var isAudioEnabled: Boolean =  true

    private var curBotID = BsChartHelper.SYS_DEFAULT_BOTID

    /**
     * Read both when the engine is built and when the room request is made, so it must be set
     * before createRTCRoom; any value other than 2 behaves like mode 1.
     */
    private var rtcRoomModel = 1  //1、普通模式， 2、翻译模式

    /**
     * Both languages are read only in mode 2, when doConnect builds the translate room config.
     */
    private var translateSrcLang :  String = "zh"
    private var translateTgtLang = "en"


    /**
     * Used only to serialize the cancel event in interrupt.
     */
    private val mapper: ObjectMapper = ObjectMapper()

    /**
     * Runs inside doConnect's synchronized block after roomInfo is assigned, because the engine
     * needs the room's app ID.
     */
    private fun createRTCEngine(content: Context) {
        try {
            if (rtcVideo != null) {
                try {
                    // Drops only the reference; the native engine was already released by init
                    // through destroyRTCVideo.
                    rtcVideo = null

                } catch (e: Exception) {
                    Logger.d("$TAG 销毁旧实例失败 e :${e.message}")
                }

            }
            // A missing app ID is thrown here and caught below, so the failure ends with a null
            // engine.
            if (roomInfo?.appID == null) {
                throw IllegalStateException("AppID无效")
            }
            Thread.sleep(100)

            rtcVideo = RTCVideo.createRTCVideo(content, roomInfo?.appID, iRTCVideoEventHandler, null, null)
            // Uses a safe call because the null check comes on the next line.
            rtcVideo?.setDefaultAudioRoute(AudioRoute.AUDIO_ROUTE_HEADSET_BLUETOOTH)

            rtcVideo ?: throw IllegalStateException("创建RTC引擎失败")
            rtcVideo!!.setAudioScene(AudioSceneType.AUDIO_SCENE_HIGH_QUALITY_CHATROOM)

            // Mode 2 uses the engine's own capture, which startVoice starts; other modes expect
            // frames fed in through pushAudioFrame.
            if (rtcRoomModel == 2) rtcVideo?.setAudioSourceType(AudioSourceType.AUDIO_SOURCE_TYPE_INTERNAL) //内部输入处理
            else  rtcVideo?.setAudioSourceType(AudioSourceType.AUDIO_SOURCE_TYPE_EXTERNAL) //外部输入处理


            Logger.d("$TAG 创建引擎成功 AudioRoute : ${rtcVideo?.audioRoute}")


        } catch (e: Exception) {
            // A null engine makes doConnect fail with OPEN_FAILED instead of creating a room.
            Logger.d("$TAG 创建引擎失败 e : ${e.message}")
            rtcVideo = null
        }
    }

    /**
     * Work happens on a new thread because the room creation call blocks until the Coze API
     * answers.
     */
    private fun doConnect(content: Context) {
        val seq = connectSeq
        Thread {
            try {
                // The request is null only when rtcConfig is null; createRTCRoom always sets it
                // before calling here.
                val createRoomReq: CreateRoomReq? = rtcConfig?.let {
                    CreateRoomReq.builder().botID(curBotID).voiceID(it.voiceID?:null).build()
                }

                if (rtcRoomModel == 2) {//同传。
                    val config = RoomConfig()
                    //开启同传
                    config.roomMode = "translate"
                    val translateConfig = TranslateConfig()
                    translateConfig.from = translateSrcLang
                    translateConfig.to = translateTgtLang
                    config.translateConfig = translateConfig
                    createRoomReq?.config = config
                }

                Logger.d("$TAG doConnect curBotID : $curBotID vocie_id ${rtcConfig?.voiceID}")

                // The network call runs outside the lock, so closeRTCRoom can run and invalidate
                // this attempt while it waits.
                val createdRoom = cozeCli.audio().rooms().create(createRoomReq)
                // Locks the same monitor as the @Synchronized methods, so closing and publishing a
                // connection result cannot interleave.
                synchronized(this@RtcRoomSingleton) {
                if (seq != connectSeq) return@Thread
                roomInfo = createdRoom

                createRTCEngine(content)
                // Throwing here sends a failed engine build to the catch block, which reports
                // OPEN_FAILED.
                rtcVideo ?: throw IllegalStateException("创建RTC引擎失败")

                if (rtcRoomModel == 2) {
                    Logger.d("$TAG doConnect 进入翻译模式")
                    // In translate mode, capture is started before the room is joined.
                    startVoice()
                }

                rtcRoom = rtcVideo?.createRTCRoom(roomInfo?.roomID)?.apply {
                    setRTCRoomEventHandler(iRTCRoomEventHandler)
                    val userInfo = UserInfo(roomInfo?.uid, "")
                    val roomConfig = RTCRoomConfig(ChannelProfile.CHANNEL_PROFILE_CHAT_ROOM, true, false, true, true)
                    rtcVideo?.setAudioScenario(AudioScenarioType.AUDIO_SCENARIO_MEDIA)
                    joinRoom(roomInfo?.token, userInfo, roomConfig)
                    rtcVideo?.setAnsMode(AnsMode.ANS_MODE_AUTOMATIC) //降噪
                    rtcVideo?.enableAudioPropertiesReport(
                        AudioPropertiesConfig(BsChartHelper.VOLUME_INTERVAL)
                    )

                    Logger.d("$TAG roomInfo_id :${roomInfo?.roomID} roomInfo_uid :${roomInfo?.uid}")
                }

                Logger.d("$TAG 连接成功")
                // Both flags change under the lock, so createRTCRoom sees a consistent state.
                isConnected = true
                isConnecting = false
                }

            } catch (e: Exception) {
                // A stale attempt returns here, so a session closed in the meantime gets no
                // OPEN_FAILED callback.
                synchronized(this@RtcRoomSingleton) {
                    if (seq != connectSeq) return@Thread
                    isConnecting = false
                }
                isConnected = false
                Logger.d("$TAG Exception 连接失败: ${e.message}")

                isConnected = false
                rtcRoomStateCallback?.onRoomState(RtcRoomState.OPEN_FAILED)

                try {
                    // Reports the failure with the token, the error message and the room ID, or
                    // "no_roomID" when no room info is present.
                    val aiAnalyseEvent = AiAnalyseEvent(
                        System.currentTimeMillis(),
                        "app_device_ai",
                        AiAnalyseMessage(
                            "RTC", 1,
                            BsChartHelper.getCozeAccessToken()?.cozeAccessToken ?: "",
                            e?.message ?: "", roomInfo?.roomID ?: "no_roomID"
                        )
                    )

                    // Any error while reporting is swallowed, so the failure callback above has
                    // already gone out.
                    StatSDKWrapper.init(ContextUtil.getContext())
                        .logEventWithExtra("", "", aiAnalyseEvent)
                } catch (e: java.lang.Exception) {

                }
            }

        }.start()
    }

    /**
     * Must run before doConnect because cozeCli is lateinit. It releases any global engine so that
     * createRTCEngine starts fresh.
     */
    private fun init() {
        // 销毁旧引擎（全局资源）
        RTCVideo.destroyRTCVideo()
        cozeCli = CozeAPIManager.getInstance().cozeAPI

    }


    /**
     * Called only from doConnect in mode 2. A failed capture start is only logged and does not
     * fail the connect.
     */
    private fun startVoice() {
        try {
            rtcVideo?.setAudioScene(AudioSceneType.AUDIO_SCENE_HIGH_QUALITY_CHATROOM)
            rtcVideo?.setAudioRoute(AudioRoute.AUDIO_ROUTE_HEADSET_BLUETOOTH)
            var startAudioCaptureStateState = rtcVideo?.startAudioCapture()
            Logger.d("$TAG startVoice startAudioCapture state : $startAudioCaptureStateState")
        } catch (e:Exception){
            Logger.d("TAG", "audioRoute failed")
        }
    }

    private fun stopVoice() {
        rtcVideo?.stopAudioCapture()
        rtcVideo?.stopVideoCapture()
    }


    /**
     * Accepts speech rates from -50 to 100 inclusive: 120 is rejected and logged, -50 is sent. An
     * empty voiceId falls back to the system default voice. Nothing is sent while there is no
     * room.
     */
    fun changeVoceIdAndSpeechRate(speechRate: Int, voiceId : String){

        try {
            if (speechRate > 100 || speechRate < -50) {
                Logger.i("$TAG changeVoceIdAndSpeechRate 无效取值 :" + speechRate +
                        " 有效范围：[-50，" + " 100]")
                return
            }

            var sessionUpdate = SessionUpdate()
            val dataBean = SessionUpdate.DataBean()
            Logger.d("$TAG changeVoceIdAndSpeechRate voiceId:${voiceId}")

            if (voiceId.length == 0) dataBean.voice_id = BsChartHelper.SYS_DEFAULT_VOICEID
            else dataBean.voice_id = voiceId

             // 语速
            dataBean.speech_rate =  speechRate

            val turnDetectionBean = SessionUpdate.DataBean.TurnDetectionBean()
            turnDetectionBean.silence_duration_ms =
                BsChartHelper.DURATION_MS
            dataBean.turn_detection = turnDetectionBean

            sessionUpdate.data = (dataBean)
            sessionUpdate.event_type = ("session.update")
            sessionUpdate.id = (BsChartHelper.getMyChatID())

            val updateJson: String = Gson().toJson(sessionUpdate).toString()
            Logger.d("TAG",
                ("修改音色和速度------sendUserMessage  = $updateJson "))
            //创建实际传输的message
            rtcRoom?.sendUserMessage(
                curBotID,
                updateJson,  MessageConfig.RELIABLE_ORDERED
            )

        }catch (e:Exception){
            Logger.d(
                "TAG", "修改音色和速度失败-----sendUserMessage e = " + e.message +
                        " "
            )
        }
    }


    /**
     * Shares its lock with createRTCRoom and the connect thread's result block.
     */
    @Synchronized
    fun closeRTCRoom(){
        listenerHashMap.clear()
        // Invalidates any connect attempt still waiting on the Coze API; see connectSeq.
        connectSeq++
        isConnecting = false
        try {
            rtcVideo?.let {
                stopVoice()
                RTCVideo.destroyRTCVideo()
                rtcVideo = null
            }
            rtcRoom ?.let {
                it.leaveRoom()
                it.destroy()
                rtcRoom = null
            }

            isConnected = false
            // CLOSE is reported even when no engine or room existed.
            rtcRoomStateCallback?.onRoomState(RtcRoomState.CLOSE)

        }catch (e:Exception){
            Logger.d("$TAG 清理资源失败 e : ${e.message}")
        }


    }

    @Synchronized
    fun createRTCRoom(
        context: Context, rtcConfig: RtcConfig, eventHandler: IRTCRoomEventHandler,
        roomStateCallback: RtcRoomStateCallback, videoEventHandler: IRTCVideoEventHandler,
        botID : String) {

        try {
            Logger.d("$TAG createRTCRoom-------isConnected :$isConnected botID:$botID")
            // While connected or connecting, the new handlers, config and botID are ignored; the first session's
            // values stay in effect.
            if(!isConnected && !isConnecting) {
                this.iRTCRoomEventHandler = eventHandler
                this.rtcRoomStateCallback = roomStateCallback
                this.iRTCVideoEventHandler = videoEventHandler
                this.rtcConfig = rtcConfig
                this.curBotID = botID

                // init runs before the flag and thread start, so the Coze client is ready when
                // doConnect uses it.
                init()
                isConnecting = true
                doConnect(context)
            } else  Logger.d("$TAG createRTCRoom 房间已存在，不需要重新创建")

        } catch (e: Exception) {
            Logger.d("$TAG createRTCRoom failed e:${e.message}")
        }
    }

    /**
     * Builds {"rtc.audio_dump": {"enable", "mode": "all", "path"}} and applies it to the live
     * engine; without an engine nothing happens.
     */
    @Throws(JSONException::class)
    fun dumpData(enable: Boolean) {
        if (enable) {
            // The folder is named after the current room ID, and it becomes "null" when no room
            // has been created yet.
            dumpFile = "/storage/emulated/0/Documents/${roomInfo?.roomID}/"

            // mkdir creates only the last folder, so Documents must already exist.
            if (!File(dumpFile).exists()) File(dumpFile).mkdir()

        }

        // When dumping is disabled, the path still carries the last dumpFile value.
        val dumpJson = JSONObject()
        val rtcAudioDump = JSONObject()
        rtcAudioDump.put("enable", enable)
        rtcAudioDump.put("mode", "all")
        rtcAudioDump.put("path", dumpFile)
        dumpJson.put("rtc.audio_dump", rtcAudioDump)

        Logger.d("$TAG dumpData dumpJson : $dumpJson")
        // 动态启动 RTC dump
        rtcVideo?.setRuntimeParameters(dumpJson)



    }

    /**
     * Sends the initial session.update with interrupt setting, voice, speech rate, silence
     * duration and ASR config to the current bot.
     */
    fun initSessionConfig(hotWord : List<String>) {

        try {
            val baseMessage = SessionUpdate()
            val dataBean = SessionUpdate.DataBean()

            /**
             * 配置是否支持打断
             */
            val chatConfigBean = SessionUpdate.DataBean.ChatConfigBean()
            chatConfigBean.allow_voice_interrupt = isInterrupt
            dataBean.chat_config = (chatConfigBean)

            dataBean.voice_id = rtcConfig?.voiceID
            // A null rtcConfig or speech rate throws here, the catch logs it, and no message is
            // sent.
            dataBean.speech_rate =  rtcConfig?.speechRate!!

            /**
             * 配置对话结束逻辑
             */
            val turnDetectionBean = SessionUpdate.DataBean.TurnDetectionBean()
            turnDetectionBean.silence_duration_ms =
                BsChartHelper.DURATION_MS
            dataBean.turn_detection = turnDetectionBean

            /**
             * 配置ASR 热词
             */
            val asrConfigBean = SessionUpdate.DataBean.AsrConfigBean()
            val hotWords: MutableList<String> = ArrayList()


            // An empty list leaves hot_words unset instead of sending an empty array.
            if (hotWord.isNotEmpty()) {
                hotWords.addAll(hotWord)
                asrConfigBean.hot_words = (hotWords)
            }

            asrConfigBean.stream_mode = "output_no_stream"

            dataBean.asr_config = (asrConfigBean)

            baseMessage.data = dataBean
            baseMessage.event_type = "session.update"
            baseMessage.id = BsChartHelper.getMyChatID()

            val updateJson = Gson().toJson(baseMessage).toString()
            Logger.d("$TAG BsChatSingleton 初始化RTC配置-----sendUserMessage initSessionConfig = $updateJson ")
            //创建实际传输的message
            rtcRoom?.sendUserMessage(
                curBotID,
                updateJson,  MessageConfig.RELIABLE_ORDERED
            )

        }catch (e:Exception){
            Logger.d(
                "TAG", "初始化RTC配置-----sendUserMessage e = " + e.message +
                        " "
            )
        }
    }


    /**
     * Sends a conversation.chat.cancel event. Its data field is the string "{}", not a nested
     * object.
     */
    fun interrupt(){
        try {
            val interruptMap: Map<String, Any> = mapOf<String, Any>(
                "id" to (BsChartHelper.getMyChatID()),
                "event_type" to "conversation.chat.cancel",
                "data" to "{}"
            )
            rtcRoom?.sendUserMessage(
                curBotID,
                 mapper.writeValueAsString(interruptMap),
                MessageConfig.RELIABLE_ORDERED
            )
            Logger.d("$TAG 打断成功  data：$interruptMap")
            // BUTTON_STOP is reported even when there is no room and nothing was sent.
            rtcRoomStateCallback?.onRoomState(RtcRoomState.BUTTON_STOP)
        }catch (e:Exception){
            Logger.e("$TAG 打断失败")
        }
    }

    fun isConnect(): Boolean = isConnected
    /**
     * Forwards the device state to every registered listener, in HashMap order, which is not
     * defined.
     */
    fun onAudioDeviceStateChanged(deviceState: Int,  deviceError: Int) {

        for (entry in listenerHashMap.entries) {
            val key = entry.key
            val listener = entry.value
            listener.onAudioDeviceStateChanged( deviceState,  deviceError)
        }

    }

    /**
     * Only has an effect in external source mode, meaning any mode other than 2, and only while an
     * engine exists.
     */
    fun pushAudioFrame(audioFrame: AudioFrame){

        rtcVideo?.pushExternalAudioFrame(audioFrame)

    }


    /**
     * Takes effect only for the next createRTCRoom; a running session keeps its mode.
     */
    fun setRtcRoomModel(roomModel : Int) {
        rtcRoomModel = roomModel
    }

    /**
     * Read only when the next connect builds its request.
     */
    fun setTranslateLang(srcLang : String, tgtLang : String) {
        translateSrcLang = srcLang
        translateTgtLang = tgtLang
    }

    /**
     * The lazy delegate is synchronized by default, so concurrent first calls get the same
     * instance. JvmName makes the Java getter instance(), which returns the same object as
     * getInstance().
     */
    companion object {
        @get:JvmName("instance")
        val instance: RtcRoomSingleton by lazy { RtcRoomSingleton() }

        fun getInstance() = instance

    }
}
