/*
 * Runs a two-way real-time translation session. Speech is captured either from the phone over
 * Bluetooth SCO (role 1) or through the earphone helper (any other role), streamed over a realtime
 * translation WebSocket, and the returned PCM is played through the shared stream player. The two
 * IO loops started by init poll the socket's audio and text queues; text events are folded into
 * four LiveData wraps and into a map keyed by start time, which saveTranslatedContent uploads once
 * a segment has both sides. Usage time runs alongside this: initUseTime computes the remaining
 * seconds, startCountDown ticks them down and stores them, and release (also reached from
 * onCleared) tears everything down.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.arch.LiveDataWrap
import com.base.baseus.base.BaseViewModel
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.StatSDKWrapper
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.ai.player.PCMStreamPlayer
import com.base.module_common.ai.ws.BsRealtimeTranslationWebSocket
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.media.MediaCodecOpusDecoder
import com.base.module_common.util.MediaUtil
import com.valvodex.model.analysis.EventTotal
import com.valvodex.model.analysis.TranslateUseEvent
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.AiRightsParamBean
import com.valvodex.model.control.ai.AiDataType
import com.valvodex.model.control.ai.AiResponseEvent
import com.valvodex.model.control.ai.AiSupportLangData
import com.valvodex.model.control.ai.AiTranslatedLanguage
import com.valvodex.model.control.ai.TranslatedContentParam
import com.valvodex.model.control.ai.TranslatedRecordParam
import com.valvodex.model.control.ai.UseTimeRecordParamBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.ralbenia.intelligent.view.activity.headphones.utils.AiAudioHandler
import com.ralbenia.intelligent.view.activity.headphones.utils.BluetoothScoManager
import com.ralbenia.intelligent.view.activity.headphones.utils.IScoDataInterface
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Implements IScoDataInterface, so SCO capture started in startRecord delivers PCM through
 * receiveData and reports link changes through receiveScoConnectState.
 */
class AiSimultaneousTranslationViewModel(
    handle: SavedStateHandle
) : BaseViewModel(handle), IScoDataInterface {

    private val tag = AiSimultaneousTranslationViewModel::class.java.simpleName
    /**
     * Used only for the SCO capture handler; the playback rate is chosen separately in startRecord
     * from the selected language pair.
     */
    private val sampleRate = 16000

    private val api = BsAiImpl()
    private val audioHandler = AiAudioHandler(sampleRate)

    /**
     * Read once at construction. Its model and sn feed the rights checks, the statistics events
     * and the record uploads, and earphoneHelper is built from it.
     */
    private var device = DeviceInfoModule.getInstance().currentDevice

    /**
     * Stays empty until loadSupportLanguages succeeds; getLangList turns a null value into a new
     * empty list.
     */
    private var langList: List<AiTranslatedLanguage>? = ArrayList()
    /**
     * Lazy, but the state collector launched in init touches it, so it is created along with the
     * view model rather than on first session.
     */
    @get:JvmName("socketLazy")
    private val socket by lazy { BsRealtimeTranslationWebSocket(viewModelScope) }

    /**
     * The listener pair (70–71) and the speaker pair (72–73) are chosen per text response from
     * roleLiveData at the moment that response is handled, not when it was sent.
     */
    private val listenerOriginalWrap = buildLiveDataWrap("listenerOriginalText", "")
    private val listenerTranslatedWrap = buildLiveDataWrap("listenerTranslatedText", "")
    private val speakerOriginalWrap = buildLiveDataWrap("speakerOriginalText", "")
    private val speakerTranslatedWrap = buildLiveDataWrap("speakerTranslatedText", "")

    /**
     * Snapshot of the displayed original text taken at each START event; CONTENT and END build on
     * it, so it must be refreshed before partial text is appended.
     */
    @Volatile private var originalText = ""
    @Volatile private var translatedText = ""

    /**
     * A new segment starts on its own line only if it is the first after text exists (end time
     * still 0) or its start is more than 1500 ms after the last non-empty END. Example: the last
     * END had endTime 4000; a START at 5200 (gap 1200) continues the line, while a START at 6000
     * (gap 2000) gets a newline first.
     */
    private val silenceGapMs = 1500
    // 原文结束时间（毫秒）
    @Volatile private var originalEndTime: Int = 0
    // 译文结束时间（毫秒）
    @Volatile private var translatedEndTime: Int = 0

    /**
     * Set to true only when the fetch succeeds with a non-null realTimeLangs, and to false on
     * error; a success without that list leaves it unchanged.
     */
    @get:JvmName("languageConfigLoadedLazy")
    private val languageConfigLoaded by lazy { buildLiveDataWrap("language_config_get_success", false) }

    /**
     * One random id per view model instance; every record upload from this instance carries it.
     */
    private val sessionId: String = UUID.randomUUID().toString()

    /**
     * Guards usage reporting: the start time is only taken on a false-to-true change, and
     * reportUseTime only runs on a true-to-false change.
     */
    private val recordingState = MutableLiveData(false)

    // session录音片段对应：starttime->TranslatedContentParam
    private val contentParamMap = ConcurrentHashMap<Int, TranslatedContentParam>()

    /**
     * Copied into each new TranslatedContentParam when its first END arrives, so changing it
     * affects only segments not yet in the map.
     */
    private var sceneType: Int = 3
    // 录入来源
    private var sourceType: Int = 1
    // 当前角色，1 为监听方
    private val roleLiveData = MutableLiveData(1)

    // first 左侧语言；second 右侧语言
    private val selectedLanguages = MutableLiveData(
        AiTranslatedLanguage("lang_en_US", "lang_en_US", "英文", "") to
                AiTranslatedLanguage("lang_zh_CN", "lang_zh_CN", "中文(简体)", "")
    )

    /**
     * Lazy with the default synchronized mode; the IO collector in init may be the first to create
     * it.
     */
    @get:JvmName("earphoneHelperLazy")
    private val earphoneHelper by lazy {
        AiEarphoneControlHelper(device)
    }

    // 倒计时
    private var countDownTimer: CountDownTimer? = null
    // 剩余时长（秒)
    private var remainingDuration: Long = 0
    // 实时翻译时长
    private var useTimeRecord:UseTimeRecordParamBean? = null
    // 暂存已用时长
    private var useTimeTemp:Long = 0L
    // 实时录音开始时间
    private var recordStartTime:Long = 0L
    /**
     * Filled only by a successful checkAiRights and read only by buildRightsMessage;
     * calcRemainingTime uses its own local rights lookup instead.
     */
    private var rightsBean: AiRightsBean? = null

    @get:JvmName("countDownTimeWrapLazy")
    private val countDownTimeWrap by lazy { buildLiveDataWrap("count_down_time", "") }
    @get:JvmName("countDownFinishWrapLazy")
    private val countDownFinishWrap by lazy { buildLiveDataWrap("count_down_time_finish", false) }

    // 本地解码器
    internal var opusDecoder: MediaCodecOpusDecoder? = null

    /**
     * Only gates whether startSessionAndRecord opens the socket; init sets it directly, without
     * the equality check in setConnected.
     */
    private var connected: Boolean = false


    init {
        // 订阅socket的连接状态变化
        viewModelScope.launch {
            socket.state.collect { }
        }
        // 收集耳机控制助手的事件
        viewModelScope.launch(Dispatchers.IO) {
            earphoneHelper.audioData.collect { }
        }
    }

    fun getCountDownTimeWrap(): LiveDataWrap<String> = countDownTimeWrap
    fun getCountDownFinishWrap(): LiveDataWrap<Boolean> = countDownFinishWrap
    fun getRoleLiveData(): MutableLiveData<Int> = roleLiveData
    fun getRecordingState(): MutableLiveData<Boolean> = recordingState
    fun isRecording(): Boolean = recordingState.value ?: false
    fun getSceneType(): Int = sceneType

    /**
     * remainingDuration is in seconds and can go negative in initUseTime when stored usage exceeds
     * the allowance; that also counts as no time left.
     */
    fun isTimeRemaining(): Boolean = remainingDuration > 0

    fun getSelectedLanguages(): MutableLiveData<Pair<AiTranslatedLanguage, AiTranslatedLanguage>> = selectedLanguages

    fun getEarphoneHelper(): AiEarphoneControlHelper = earphoneHelper

    fun getLanguageConfigLoaded(): LiveDataWrap<Boolean> = languageConfigLoaded

    fun getLangList(): List<AiTranslatedLanguage> = langList ?: ArrayList()

    fun getListenerOriginalWrap(): LiveDataWrap<String> = listenerOriginalWrap

    fun getListenerTranslatedWrap(): LiveDataWrap<String> = listenerTranslatedWrap

    fun getOriginalText(): String = originalText

    /**
     * Sets the base string that the next CONTENT in non zh-en mode and the next END concatenate
     * onto.
     */
    fun setOriginalText(text: String) {
        originalText = text
    }

    fun setTranslatedText(text: String) {
        translatedText = text
    }

    fun getSocket(): BsRealtimeTranslationWebSocket = socket

    fun getSpeakerOriginalWrap(): LiveDataWrap<String> = speakerOriginalWrap

    fun getSpeakerTranslatedWrap(): LiveDataWrap<String> = speakerTranslatedWrap

    fun getTranslatedText(): String = translatedText

    // 拉取支持实时翻译的语言列表
    fun loadSupportLanguages() {
        // Each entry's langKey fills both of the first two constructor fields, the same shape as
        // the default pair in selectedLanguages. The previous list is replaced, not merged.
        api.fetchAiConfig().subscribe(object : RxSubscriber<AiSupportLangData>() {
            override fun onSuccess(t: AiSupportLangData?) {
                t?.realTimeLangs?.let { langs ->
                    langList = langs.map {
                        AiTranslatedLanguage(it.langKey, it.langKey, it.des, "", supportTts = it.supportTts)
                    }.toMutableList()
                    languageConfigLoaded.setValue(true)
                }
            }

            override fun onError(ex: ResponseThrowable?) {
                Logger.d("$tag load support languages fail: ${ex?.message}")
                languageConfigLoaded.setValue(false)
            }
        })
    }

    /**
     * Only records the flag. It neither opens nor closes the socket; the change takes effect on
     * the next startSessionAndRecord.
     */
    fun setConnected(isConnected: Boolean) {
        if (connected == isConnected) return
        connected = isConnected
    }

    fun setSceneType(type: Int) {
        sceneType = type
    }

    fun setSourceType(type: Int) {
        sourceType = type
    }

    // 判断当前语言对是否为中英互译
    fun isZhEnPair(): Boolean {
        // With no selected pair the answer is false.
        val lang = selectedLanguages.value ?: return false
        // Takes the part between the first and second underscore, e.g. "lang_zh_CN" gives "zh" and
        // "lang_en_US" gives "en". Comparing sets makes the order irrelevant, and a pair such as
        // zh/zh gives {"zh"}, which is false.
        val pairSet = setOf(
            lang.first.languageId.substringAfter("_").substringBefore("_"),
            lang.second.languageId.substringAfter("_").substringBefore("_")
        )
        return pairSet == setOf("zh", "en")
    }

    /**
     * Checked in priority order: a future translateFeeDate gives the limited-again text; otherwise
     * a future translateDate gives the limited text; anything else, including no rightsBean at
     * all, gives the expired text.
     */
    private fun buildRightsMessage(context: Context): String {
        if ((rightsBean?.translateFeeDate ?: 0L) > System.currentTimeMillis()) {
            return context.getString(R.string.str_translation_rights_limited_again)
        }
        if ((rightsBean?.translateDate ?: 0L) > System.currentTimeMillis()) {
            return context.getString(
                R.string.str_translation_rights_limited,
                context.getString(R.string.str_open_rights)
            )
        }
        return context.getString(
            R.string.str_translation_rights_expired,
            context.getString(R.string.str_open_rights)
        )
    }

    /**
     * Remaining = (free + paid allowance) − (free used + paid used). Example: 600 + 1200 allowed
     * and 600 + 300 used gives 900. startCountDown treats the result as seconds. It returns 0 when
     * there is no rights info or no limitAiCount, and the result can be negative.
     */
    fun calcRemainingTime(model:String, sn: String):Long {
        var totalDuration = 0L
        val rightsBean = BtHelper.getAiRightsInfo(model, sn)
        if (rightsBean != null) {
            val limitAiCount = rightsBean.limitAiCount
            if (limitAiCount != null) {
                totalDuration = limitAiCount.translateRealtimeFree + limitAiCount.translateRealtime
                val usedTime = limitAiCount.translateRealtimeUsedFree + limitAiCount.translateRealtimeUsed
                return totalDuration - usedTime
            }
        }
        return 0L
    }

    /**
     * stopRecord blocks until recording teardown is done, then the player and SCO are reset.
     * NonCancellable is passed as the job, so the launched block is not a child of viewModelScope
     * and still runs when called from onCleared, after that scope has been cancelled.
     */
    fun release() {
        stopRecord()
        PCMStreamPlayer.getInstance().stopPlayback()
        BluetoothScoManager.stopSco()
        BluetoothScoManager.forceReset()
        viewModelScope.launch(NonCancellable) {
            earphoneHelper.stopAudio()
            socket.stop()
            opusDecoder?.release()
        }
        earphoneHelper.unregister()
    }

    /**
     * Uses uptimeMillis, which is monotonic, against recordStartTime set in startRecord. Seconds
     * are truncated: 2500 ms reports 2 s, and anything under 1000 ms reports nothing.
     */
    fun reportUseTime() {
        val duration = TimeUnit.MILLISECONDS.toSeconds(SystemClock.uptimeMillis() - recordStartTime)
        if (duration <= 0) return
        val translateUseEvent = TranslateUseEvent(System.currentTimeMillis(),
            "app_device_translate_real_use_time", EventTotal(duration)
        )
        val model = device.model ?: ""
        val sn = device.sn ?: ""
        StatSDKWrapper.init(BaseApplication.getAppContext()).logEventWithExtra(model, sn, translateUseEvent)
    }

    /**
     * Entries with both question and answer set (empty strings included) are taken out of the map.
     * Entries still missing one side stay for a later call.
     */
    fun saveTranslatedContent() {
        val records = mutableListOf<TranslatedContentParam>()
        val leftLang = selectedLanguages.value?.first
        val rightLang = selectedLanguages.value?.second
        val iterator = contentParamMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val param = entry.value

            // 校验通过的数据才处理
            if (param.question != null && param.answer != null) {
                // When either language or the left label is missing, the complete entry is still
                // removed below but not uploaded.
                if (rightLang != null && leftLang != null) {
                    val leftLangLabel = leftLang.languageLabel
                    val rightLangLabel = rightLang.languageLabel
                    if (leftLangLabel != null) {
                        // Left is always written as the source and right as the target, whichever
                        // role produced the segment; rightLangLabel may be null here.
                        val updatedParam = param.copy(sourceLang = leftLangLabel, targetLang = rightLangLabel)
                        records.add(updatedParam)
                    }
                }
                // 处理完成后移除已完整的数据项
                iterator.remove()
            } else {
                if (param.question?.isEmpty() == true && param.answer?.isEmpty() == true) {
                    iterator.remove()
                }
            }
        }

        // No request is made when nothing was complete, so calling this after every translated END
        // costs nothing in that case.
        if (records.isEmpty()) return
        val params = TranslatedRecordParam(sessionId, "PLACEHOLDER_ID", device?.sn ?: "", sourceType, records, device.model)
        // The entries sent were already removed above, so both outcomes are only logged and the
        // map is left as it is.
        api.saveTranslatedRecord(params)
            .subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(resultData: EmptyBean?) {
                    Logger.d("$tag save ai translate content success")
                }
                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("$tag save ai translate content fail")
                }
            })
    }

    /**
     * Must run where LiveData.value may be set, since it assigns synchronously; the new pair is
     * then pushed to the socket using the current role.
     */
    suspend fun updateLanguages(left: AiTranslatedLanguage, right: AiTranslatedLanguage) {
        selectedLanguages.value = left to right
        updateLanguageConfig()
    }

    fun showRightsTip(context: Context, model:String, sn: String) {
        val sb = StringBuilder()
        // Appends the rights message on its own line, followed by a newline, to the listener's
        // original text, so it shows with the transcript instead of replacing it.
        listenerOriginalWrap.setValue(
            sb.append(listenerOriginalWrap.value)
            .append("\n").append(buildRightsMessage(context)).append("\n")
            .toString()
        )
    }

    fun startCountDown() {
        // Runs for remainingDuration seconds with one tick per second. Calling it again without
        // cancelCountDown leaves the earlier timer running alongside the new one, because only the
        // reference is overwritten.
        countDownTimer = object : CountDownTimer(remainingDuration * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick counts one more second of use and stores it, so the stored total
                // survives the process. After initUseTime loaded 120 used seconds, the first tick
                // stores 121.
                useTimeTemp++
                useTimeRecord?.apply {
                    useTime = useTimeTemp
                    AiTranslatedRightManager.saveUseTimeRecord(this)
                }
                // Integer division truncates; a tick reporting 89 400 ms left sets 89.
                remainingDuration = millisUntilFinished / 1000
                countDownTimeWrap.setValue(AiTranslatedRightManager.formatDuration(remainingDuration))
                Logger.d("countDownTimer onTick: "+millisUntilFinished+ " && "+countDownTimeWrap.value)
            }

            // Resets the counters and raises the finish flag; the stored usage record is left for
            // asyncTime or onTimeUsedUp to clear.
            override fun onFinish() {
                remainingDuration = 0L
                useTimeTemp = 0L
                countDownFinishWrap.setValue(true)
                Logger.d("countDownTimer onFinish")
            }
        }.start()
    }

    // 开始录音
    suspend fun startRecord(context: Context, role: Int) {
        Logger.d("$tag startRecord, is listener = ${role == 1}")
        MediaUtil.setAudioMode(ContextUtil.getContext(), true)
        // Role 1 captures from the phone over SCO and feeds receiveData; every other role uses the
        // earphone path, which needs a fresh Opus decoder before audio starts.
        if (role == 1) {
            audioHandler.startScoCapture(context, this, true)
        } else {
            initDecodeManager()
            earphoneHelper.startAudio()
        }

        val actualIsListener = role == 1
        // 输出到手机扬声器
        PCMStreamPlayer.getInstance().switchToSpeaker(context, !actualIsListener)
        // Only a false-to-true change resets the start time, so calling this again while already
        // recording keeps the first start for reportUseTime.
        if (recordingState.value == false) {
            recordStartTime = SystemClock.uptimeMillis()
        }
        // postValue lands later on the main thread, so isRecording or stopRecord checking right
        // after this call may still see false.
        recordingState.postValue(true)
        // 启动播放
        if (!PCMStreamPlayer.getInstance().isPlaying) {
            // Only set when playback is not running yet, so a language change during an active
            // playback keeps the earlier rate (16000 for a zh-en pair, else 24000).
            val playRate = if (isZhEnPair()) 16000 else 24000
            PCMStreamPlayer.getInstance().startPlayback(playRate, 4, 2)
            PCMStreamPlayer.getInstance().startInputData(false)
        }
    }

    fun asyncTime(model: String?, sn: String?, callBack: () -> Unit) {
        // callBack fires only after a network reply; empty model or sn, no stored record, or zero
        // stored use returns without calling it.
        if (model.isNullOrEmpty() || sn.isNullOrEmpty()) return
        val bean = AiTranslatedRightManager.getUseTimeRecord(model, sn, 3)
        if (bean != null) {
            if (bean.useTime > 0) {
                Logger.d("${getClassSimpleName()} asyncRealTimeTranslateUseTime: ${bean.useTime}")
                BsAiImpl().uploadUseTime(AiTranslatedRightManager.mapTranType(bean)).subscribe(object : RxSubscriber<EmptyBean>() {
                    override fun onSuccess(result: EmptyBean?) {
                        // The local record is cleared only after a successful upload; on error it
                        // is kept for the next attempt, and the callback runs either way.
                        AiTranslatedRightManager.clearUseTime(model, sn, 3)
                        callBack.invoke()
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        callBack.invoke()
                    }
                })
            }
        }
    }

    // 开启会话并录音
    suspend fun startSessionAndRecord(context: Context, role: Int): Boolean {
        Logger.d("$tag startSessionAndRecord, is listener = ${role == 1}")

        var socketOpened = false
        if (connected) {
            socketOpened = socket.start()
            if (socketOpened) {
                socketOpened = socket.startSession()
            }
        }
        // Runs whether or not the socket opened, so the chosen languages are set on the socket
        // even when this returns false.
        updateLanguageConfig(role)
        Logger.d("$tag start socket success $socketOpened")

        if (socketOpened) startRecord(context, role)

        return socketOpened
    }

    fun stopRecord() {
        Logger.d("$tag stopRecord")
        // 上报使用时长
        // The state changes only from true: a write of false while already false would run the
        // recording observer (which releases through here) again without end.
        if (recordingState.value == true) {
            reportUseTime()
            recordingState.value = false
        }

        // Blocks the calling thread until teardown finishes, NonCancellable letting it finish even
        // if the caller is cancelled. Because the state was set to false above, stopRecordSuspend
        // does not report usage a second time.
        runBlocking {
            withContext(NonCancellable) {
                stopRecordSuspend()
            }
        }
    }

    fun cancelCountDown() {
        // Nulling the reference lets startCountDown start a fresh timer afterwards.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    // 停止录音
    suspend fun stopRecordSuspend() {
        // 上报使用时长
        if (recordingState.value == true) {
            reportUseTime()
            recordingState.value = false
        }

        // Teardown order: capture, decoder, earphone audio, audio mode, player, then socket.
        audioHandler.release()

        // 释放解码器
        opusDecoder?.let {
            it.release()
            // Cleared so a later release or initDecodeManager does not release the same decoder
            // again.
            opusDecoder = null
        }

        earphoneHelper.stopAudio()

        MediaUtil.setAudioMode(ContextUtil.getContext(), false)
        PCMStreamPlayer.getInstance().stopPlayback()
        socket.stop()
    }

    override fun onCleared() {
        super.onCleared()
        Logger.d("$tag onCleared")
        // Reuses the full teardown; see release for why its suspended part still runs after the
        // scope is cancelled.
        release()
    }

    fun checkAiRights(callBack: (() -> Unit)? = null) {
        // The callback runs only on success; on error rightsBean keeps its previous value and
        // initUseTime's block never runs.
        BsAiImpl().checkAiRights(AiRightsParamBean(device?.model, device?.sn, 1, 1)).subscribe(object : RxSubscriber<AiRightsBean>() {
            override fun onSuccess(result: AiRightsBean?) {
                rightsBean = result
                callBack?.invoke()
            }

            override fun onError(ex: ResponseThrowable?) {
            }
        })
    }

    fun stopWebSocket() {
        Logger.d("$tag stopWebSocket")
        // Fire-and-forget; it returns before the socket has stopped.
        viewModelScope.launch { socket.stop() }
    }

    /**
     * Unlike onFinish, this also cancels the timer, shows a zero duration and clears the stored
     * usage for this model and sn.
     */
    fun onTimeUsedUp(model: String, sn: String) {
        cancelCountDown()
        remainingDuration = 0L
        useTimeTemp = 0L
        countDownTimeWrap.setValue(AiTranslatedRightManager.formatDuration(remainingDuration))
        AiTranslatedRightManager.clearUseTime(model, sn, 3)
        Logger.d("${getClassSimpleName()} timeUsedUp")
    }

    /**
     * SCO capture callback: the first length bytes go straight to the socket, and a null buffer is
     * ignored.
     */
    override fun receiveData(bytes: ByteArray?, length: Int) {
        bytes?.let {
            Logger.d("${getClassSimpleName()} socket need to send data size = $length")
            val writeSuccess = socket.writeAudioData(bytes, 0, length)
            Logger.d("${getClassSimpleName()} socket send status = $writeSuccess")
        }
    }

    override fun receiveScoConnectState(connectState: Int, isOpenSco: Boolean) {
        Logger.d("$tag receiveScoConnectState connectState = $connectState, isOpenSco = $isOpenSco")
        // Any report with SCO closed ends recording, blocking this callback's thread through
        // stopRecord's runBlocking.
        if (!isOpenSco) stopRecord()
    }

    // 监听方按 左->右 翻译，说话方按 右->左 翻译
    suspend fun updateLanguageConfig(role: Int = roleLiveData.value ?: 0) {
        // The default role comes from roleLiveData, and null becomes 0, which matches neither
        // branch so nothing is sent. setLanguage gets the pair flipped for role 2, while
        // sendUpdateLanguage always gets left then right: left en_US and right zh_CN as speaker
        // gives setLanguage(zh_CN, en_US) and sendUpdateLanguage(en_US, zh_CN).
        if (role == 1) {
            val left = selectedLanguages.value?.first
            val right = selectedLanguages.value?.second
            if (left != null && right != null) {
                socket.setLanguage(left.languageLabel, right.languageLabel)
                socket.sendUpdateLanguage(left.languageLabel, right.languageLabel)
            }
        } else if (role == 2) {
            val left = selectedLanguages.value?.first
            val right = selectedLanguages.value?.second
            if (left != null && right != null) {
                socket.setLanguage(right.languageLabel, left.languageLabel)
                socket.sendUpdateLanguage(left.languageLabel, right.languageLabel)
            }
        }
    }

    /**
     * 初始化时长（加载已用时长与剩余时长，不启动计时器）
     */
    fun initUseTime(model: String, sn: String) {
        // Runs only after a successful rights check. Example: 900 s remaining from rights and 120
        // s stored use give 780 s remaining, and useTimeTemp starts at 120, so the first tick
        // stores 121 even though the new record begins at 0.
        checkAiRights {
            // 1. 初始化总剩余时长
            remainingDuration = calcRemainingTime(model, sn)
            // 2. 初始化时长记录对象（首次录制无记录，useTime=0）
            useTimeRecord = UseTimeRecordParamBean(model, sn, 3, 0L)
            // 3. 加载历史已用时长，更新剩余时长
            val useTimeHistory = AiTranslatedRightManager.getUseTimeRecord(model, sn, 3)
            if (useTimeHistory != null) { // 更新本地已用时长缓存
                useTimeTemp = useTimeHistory.useTime // 减除历史已用时长得到可用剩余时长
                remainingDuration -= useTimeTemp

                Logger.d("initUseTime: remainingDuration = $remainingDuration， useTimeTemp = $useTimeTemp")
            }
            // 4. 更新倒计时UI，显示初始剩余时长
            countDownTimeWrap.setValue(AiTranslatedRightManager.formatDuration(remainingDuration))
        }
    }

    /**
     * 初始化Opus解码器
     */
    suspend fun initDecodeManager() {
        // 释放旧解码器
        opusDecoder?.release()

        // 创建并初始化新解码器
        val config = MediaCodecOpusDecoder.OpusConfig(16000, 1, false)
        val decoder = MediaCodecOpusDecoder()

        // 初始化解码器并验证其是否正常工作
        if (decoder.initialize(config) && decoder.start()) {
            Logger.d("AiSimultaneousTranslationViewModel: decoder init success")
            // Assigned only when both initialize and start succeed; otherwise the new decoder is
            // released below.
            opusDecoder = decoder

            // 启动定期状态监控
            viewModelScope.launch {
            }
            return
        }
        // 解码器异常，释放资源
        decoder.release()
    }

    /**
     * 初始化：配置语言、连接socket并开始接收音频与文本
     */
    fun init(
        isDeviceConnected: Boolean,
    ) {
        // Language config is pushed before socket.start inside the same coroutine, so the socket
        // has its pair before connecting.
        viewModelScope.launch {
            updateLanguageConfig()
            socket.start()
        }
        // Set synchronously, so a startSessionAndRecord right after init already sees it, even
        // though the socket start above may not have finished.
        connected = isDeviceConnected

        earphoneHelper.register()

        earphoneHelper.setEarphoneMode(0)

        viewModelScope.launch(Dispatchers.IO) {
            while (isActive) {
                // The one-second poll timeout lets the loop recheck isActive at least once a
                // second, so it ends soon after viewModelScope is cancelled.
                val bytes = socket.recvAudioQueue.poll(1, TimeUnit.SECONDS)
                if (bytes != null && bytes.isNotEmpty()) {
                    // Each non-empty chunk is handed to handleAudio on the main thread, one at a
                    // time in queue order.
                    withContext(Dispatchers.Main) { handleAudio(bytes) }
                }
            }
        }
        // 文本处理
        viewModelScope.launch(Dispatchers.IO) {
            while (isActive) {
                // The role is read again for each response, so switching roles sends later text to
                // the other pair of wraps.
                socket.recvTextQueue.poll(1, TimeUnit.SECONDS)?.let { response ->
                    //UI需要更新
                    val isListener = roleLiveData.value == 1
                    val originalTextWrap = if (isListener) listenerOriginalWrap else speakerOriginalWrap
                    val translatedTextWrap = if (isListener) listenerTranslatedWrap else speakerTranslatedWrap
                    when (response.type) {
                        AiDataType.ORIGINAL -> {
                            when (response.event) {
                                AiResponseEvent.START -> {
                                    // Snapshot first, then maybe a newline, then the new text.
                                    // Example: the wrap shows "Hello", the last END was at 3000
                                    // and this START is at 5000; the gap of 2000 is over 1500,
                                    // giving "Hello\n" plus the START text.
                                    setOriginalText(originalTextWrap.value ?: "")
                                    if (originalText.isNotEmpty() &&
                                        !originalText.endsWith("\n") &&
                                        (originalEndTime == 0 || response.startTime - originalEndTime > silenceGapMs)
                                    ) {
                                        setOriginalText("$originalText\n")
                                    }
                                    originalTextWrap.setValue("${originalText}${response.text}")
                                }

                                AiResponseEvent.CONTENT -> {
                                    // For a zh-en pair each CONTENT adds onto what is shown.
                                    // Otherwise the snapshot plus this text replaces the display,
                                    // so a later partial overwrites the previous one instead of
                                    // adding to it.
                                    if (isZhEnPair()) {
                                        originalTextWrap.setValue("${originalTextWrap.value}${response.text}")
                                    } else {
                                        originalTextWrap.setValue("${originalText}${response.text}")
                                    }
                                }

                                AiResponseEvent.END -> {
                                    // Only a non-empty END moves originalEndTime. For non zh-en
                                    // pairs the merged text becomes the new snapshot, while for
                                    // zh-en the snapshot keeps its START value until the next
                                    // START refreshes it. An empty END resets the display to the
                                    // snapshot, dropping shown partials.
                                    if (!response.text.isNullOrEmpty()) {
                                        // 合并到原文，不覆盖
                                        val merged = originalText + response.text
                                        originalEndTime = response.endTime
                                        originalTextWrap.setValue(merged)
                                        if (!isZhEnPair()) setOriginalText(originalTextWrap.value as String)
                                    } else {
                                        originalTextWrap.setValue(originalText)
                                    }

                                    // The startTime key must match the TRANSLATED END for the same
                                    // segment; the role recorded is the one current when the first
                                    // of the two ENDs arrives.
                                    val newParm = contentParamMap.getOrPut(response.startTime) {
                                        TranslatedContentParam(role = roleLiveData.value ?: 0, scene = sceneType)
                                    }
                                    newParm.question = response.text ?: ""
                                }
                            }
                        }

                        AiDataType.TRANSLATED -> {
                            when (response.event) {
                                AiResponseEvent.START -> {
                                    setTranslatedText(translatedTextWrap.value ?: "")
                                    // Same newline rule as the original side, using
                                    // translatedEndTime, which only a non-empty translated END
                                    // updates.
                                    if (translatedText.isNotEmpty() &&
                                        !translatedText.endsWith("\n") &&
                                        (translatedEndTime == 0 || response.startTime - translatedEndTime > silenceGapMs)
                                    ) {
                                        setTranslatedText("$translatedText\n")
                                    }
                                    translatedTextWrap.setValue("${translatedText}${response.text}")
                                }

                                AiResponseEvent.CONTENT -> {
                                    // Mirrors the original-side CONTENT handling: it adds on for
                                    // zh-en and replaces after the snapshot otherwise.
                                    if (isZhEnPair()) {
                                        translatedTextWrap.setValue("${translatedTextWrap.value}${response.text}")
                                    } else {
                                        translatedTextWrap.setValue("${translatedText}${response.text}")
                                    }
                                }

                                AiResponseEvent.END -> {
                                    if (!response.text.isNullOrEmpty()) {
                                        // 合并到译文，不覆盖
                                        val merged = translatedText + response.text
                                        // The gap for the next translated START is measured from
                                        // this END's endTime.
                                        translatedEndTime = response.endTime
                                        translatedTextWrap.setValue(merged)
                                        if (!isZhEnPair()) setTranslatedText(translatedTextWrap.value as String)
                                    } else {
                                        translatedTextWrap.setValue(translatedText)
                                    }

                                    // Shares the map with the ORIGINAL END above; if the
                                    // translated END comes first, the entry waits with only an
                                    // answer.
                                    val newParm = contentParamMap.getOrPut(response.startTime) {
                                        TranslatedContentParam(role = roleLiveData.value ?: 0, scene = sceneType)
                                    }
                                    newParm.answer = response.text ?: ""

                                    // Tries an upload after every translated END; a pair whose
                                    // original END arrives later is sent on a following translated
                                    // END.
                                    saveTranslatedContent()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理接收的音频数据
     */
    private fun handleAudio(bytes: ByteArray) {
    }
}
