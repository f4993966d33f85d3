/*
 * Runs an AI speech-translation session over headphones. It checks record permission and waits for
 * the chat websocket. It then opens a phone-mic or Bluetooth SCO capture path, chosen by scene and
 * isPhoneMic, and streams PCM chunks to BsChatSingleton while posting a loudness level. Chat
 * events arriving in onDataReceived change one shared currentContent entry and enqueue it again
 * and again, and a 50 ms Rx interval moves that queue into translatedContentLiveData one item per
 * tick. A collector started in init keeps scoConnected up to date, and startRecord polls it before
 * capturing. The expected order is checkRecordPermission, then startRecord, then stopRecord, which
 * releases SCO, reports elapsed time and closes the chat.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.BaseViewModel
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.StatSDKWrapper
import com.base.module_common.LanguageUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.helper.ScoStateHelper
import com.base.module_common.ai.listener.OnDataReceivedListener
import com.base.module_common.ai.model.BsEventType
import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatState
import com.base.module_common.ai.model.ModelMessage
import com.base.module_common.ai.model.PlayState
import com.base.module_common.ai.model.RtcRoomState
import com.base.module_common.ai.model.SentAudioState
import com.base.module_common.ai.player.PCMStreamPlayer
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.util.MediaUtil
import com.valvodex.model.analysis.EventTotal
import com.valvodex.model.analysis.TranslateUseEvent
import com.valvodex.model.control.ai.AiSupportLangData
import com.valvodex.model.control.ai.AiTranslatedLanguage
import com.valvodex.model.control.ai.BtnLangMap
import com.valvodex.model.control.ai.TranslatedContent
import com.valvodex.model.control.ai.TranslatedContentParam
import com.valvodex.model.control.ai.TranslatedRecordParam
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationActivity
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.ralbenia.intelligent.view.activity.headphones.utils.AiScoManager
import com.ralbenia.intelligent.view.activity.headphones.utils.BluetoothScoManager
import com.ralbenia.intelligent.view.activity.headphones.utils.IScoDataInterface
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.log10
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * AI 翻译基类 ViewModel
 */
abstract class AiBaseViewModel(
    savedStateHandle: SavedStateHandle
) : BaseViewModel(savedStateHandle),
    IScoDataInterface,
    OnDataReceivedListener {

    // --- 通用 LiveData 集合 ---
    val botIdLiveData by lazy {
        // Created lazily as wrapped LiveData under this key with a default bot ID;
        // saveNewPerTranslatedContent sends its current value, or an empty string when it holds
        // none.
        buildLiveDataWrap("ai_translate_bot_id", "YOUR_BOT_ID")
    }
    val appIdLiveData by lazy {
        buildLiveDataWrap("ai_translate_app_id", "YOUR_APP_ID")
    }
    /**
     * Receives elapsedSeconds once per second from startTimer; the tick runs off the main thread,
     * so it is updated with postValue.
     */
    val timerLiveData by lazy { buildLiveDataWrap("timer_value", 0) }
    val translatedContentLiveData by lazy {
        // Starts as a blank entry with role and scene -1; afterwards it carries whatever
        // startQueueTimer takes from contentQueue, often the same object several times as its text
        // grows.
        buildLiveDataWrap("translated_content", TranslatedContent("", "", "", -1, -1, false, true))
    }
    /**
     * Holds the decibel level that processRecordAudio computes for each captured PCM chunk.
     */
    val volumeWaveLiveData by lazy { buildLiveDataWrap("volume_wave_height", 0f) }
    /**
     * Posted true when startRecord finds the cached permission flag false, and false once a
     * recording actually begins.
     */
    val permissionLiveData by lazy { buildLiveDataWrap("request_permission", false) }
    /**
     * Posted true after any successful config fetch, even when the response had no list for the
     * requested mode; a failed fetch posts nothing.
     */
    val languageConfigLiveData by lazy { buildLiveDataWrap("language_config_get_success", false) }
    /**
     * True from the moment startRecord has queued its empty entry, and false again once releaseSco
     * runs.
     */
    val recordStateLiveData by lazy { buildLiveDataWrap("ai_translate_record_state", false) }
    /**
     * Set true by onChatState for the FAILED, RECONNECT_FAIL and EXCEPTION_CLOSE states.
     */
    val connectErrorLiveData by lazy { buildLiveDataWrap("ai_connect_error_notice", false) }

    /**
     * Returns exactly three labels in the order left, right and speak, looked up by key in
     * btnLangMap; a null map or a missing key gives an empty string in that slot.
     */
    fun getButtonLabels(key : String) : MutableList<String>{
        return mutableListOf(btnLangMap?.btn_record_click_left?.get(key) ?: "",btnLangMap?.btn_record_click_right?.get(key) ?: "",btnLangMap?.btn_record_click_speak?.get(key) ?: "")
    }

    /**
     * Scenes 1 to 3 split by ear: left gives 1 and right gives 2. Every other scene gives 1
     * whatever the ear, so scene 4 with isLeft false still returns 1.
     */
    fun getChannelForScene(scene: Int, isLeft: Boolean): Int {
        return if (scene == 1 || scene == 2 || scene == 3) {
            if (isLeft) 1 else 2
        } else {
            1
        }
    }

    /**
     * Invokes the callback at once with true when the chat websocket is already up. Otherwise it
     * shows the activity's dialog, clears the bot ID and sets source type 2, then polls every 100
     * ms for up to 10 s inside viewModelScope. After that it hides the dialog and reports the
     * result through the callback.
     */
    private fun getWsConnectState(context: Context,callBack : (Boolean) -> Unit){
        if(BsChatSingleton.instance.wsChartIsConnect()){
            callBack.invoke(true)
            return
        }
        if(context is AiTranslationActivity){
            context.showDialog()
        }
        resetBotAndSourceType()
        viewModelScope.launch {
            val connected = withTimeoutOrNull(10000L) {
                while (!BsChatSingleton.instance.wsChartIsConnect()) {
                    delay(100L)
                }
                true
            }
            if(context is AiTranslationActivity){
                context.dismissDialog()
            }
            // The callback receives a fresh check made after this 500 ms pause, so a connection
            // that comes up during the pause is still reported as true.
            delay(500L)
            val result = BsChatSingleton.instance.wsChartIsConnect()
            callBack.invoke(result)
        }
    }

    /**
     * Must come before markTranslateEnd; the translating flag it sets is what allows the end
     * report to be sent.
     */
    fun markTranslateStart(){
        translating = true
        AiTranslatedRightManager.setStartTime(System.currentTimeMillis())
        AiTranslatedRightManager.openMemberAlipayPage(device?.model ?: "", device?.sn ?: "")
    }

    /**
     * Refreshes the cached record-permission flag as a side effect before stopping any playback.
     */
    fun stopPlayback(): Unit {
        checkRecordPermission()
        BsChatSingleton.instance.stopPlay()
    }

    /**
     * Stops the 50 ms queue drain; items already in contentQueue stay there until startQueueTimer
     * runs again.
     */
    fun disposeQueueTimer(): Unit {
        queueDisposable?.dispose()
        queueDisposable = null
    }

    /**
     * Unregisters under the class simple name, the same key that addDataListener registers with.
     */
    fun removeDataListener(): Unit {
        BsChatSingleton.instance.removeDataReceivedListener(this.getClassSimpleName())
    }

    /**
     * Routes audio for the entry's role before replaying. In scene 1, role 1 plays without the
     * speaker and role 2 through it; in scene 2 the earphone mode is set to the role, followed by
     * a 200 ms settle. A null content does nothing.
     */
    fun replayTranslatedContent(context: Context,content: TranslatedContent?) {
        if (content == null) return
        viewModelScope.launch {
            if (content.scene == 1) {
                if (content.role == 1) {
                    BsChatSingleton.instance.switchToSpeaker(context,false)
                } else if (content.role == 2) {
                    BsChatSingleton.instance.switchToSpeaker(context,true)
                }
            } else if(content.scene == 2){
                if (content.role == 1) {
                    controlHelper.setEarphoneMode(1)
                } else if (content.role == 2) {
                    controlHelper.setEarphoneMode(2)
                }
                delay(200)
            }
            // Switches to the voice stored in the entry, so an older entry is spoken again with
            // the voice it was produced with.
            BsChatSingleton.instance.changeVoceIdAndSpeechRate(0, content.voiceId)
            Logger.d(this.getClassSimpleName() + " ai translate replay voiceId = " + content.voiceId)
            delay(200)
            if (BsChatSingleton.instance.isMuteChart) {
                BsChatSingleton.instance.muteChat(false)
            }
            // The replay uses the ViewModel's current language pair, not the languages that were
            // active when the entry was created.
            BsChatSingleton.instance.replay(
                content.answer ?: "",
                srcLanguage,
                targetLanguage
            )
        }
    }

    /**
     * Does nothing when no seconds have been counted; stopRecordTimer calls this before it zeroes
     * elapsedSeconds.
     */
    fun reportTranslateUseTime(): Unit {
        if (elapsedSeconds > 0) {
            // Scenes 1, 2 and 3 each map to their own event key; any other scene returns without
            // logging an event.
            val eventKey = when (scene) {
                1 -> "app_device_translate_ep_use_time"
                2 -> "app_device_translate_ee_use_time"
                3 -> "app_device_translate_real_use_time"
                else -> return
            }
            val model = device.model ?: ""
            val sn = device.sn ?: ""
            val event = TranslateUseEvent(
                System.currentTimeMillis(),
                eventKey,
                EventTotal(elapsedSeconds.toLong())
            )
            // The event carries the device model and serial number, each empty if null, plus the
            // elapsed seconds as the total.
            StatSDKWrapper.init(BaseApplication.getAppContext()).logEventWithExtra(model, sn, event)
        }
    }

    fun resetEarPhoneConfig() {
        // Passing NonCancellable replaces the scope's job as parent, so the reset and unregister
        // still run when the ViewModel is being cleared.
        viewModelScope.launch(NonCancellable) {
            controlHelper.resetEarPhoneMicTeleConfig()
            controlHelper.unregister()
        }
    }

    /**
     * Sends one record built from currentContent. A missing entry gives null text and role and
     * scene -1, and the languages default to empty strings.
     */
    fun saveNewPerTranslatedContent() {
        val perData = TranslatedContentParam(
            currentContent?.answer,
            currentContent?.chatId,
            currentContent?.question,
            currentContent?.role ?: -1,
            currentContent?.scene ?: -1,
            srcLanguage ?: "",
            targetLanguage ?: ""
        )
        val list = mutableListOf<TranslatedContentParam>()
        list.add(perData)
        val requestParams = TranslatedRecordParam(
            conversationId,
            botIdLiveData.value ?: "",
            device?.sn ?: "",
            transType,
            list,
            device.model
        )
        // The outcome is only logged; a failed save is not retried and leaves currentContent
        // unchanged.
        aiImpl.saveTranslatedRecord(requestParams).subscribe(object : RxSubscriber<EmptyBean>() {
            override fun onSuccess(t: EmptyBean) {
                Logger.d(this.getClassSimpleName() + " save ai translate content success")
            }

            override fun onError(ex: ResponseThrowable) {
                Logger.d(this.getClassSimpleName() + " save ai translate content fail")
            }
        })
    }

    fun updateRole(role: Int) {
        this.role = role
    }

    /**
     * Resetting the earphone config and switching to stream type 3 happen only on an explicit
     * change into scene 1; choosing scene 2 always calls reconnectSco, whatever isChangeScene is.
     */
    fun setCurScene(scene: Int,isChangeScene: Boolean = false) {
        this.scene = scene
        if(isChangeScene && scene == 1){
            resetEarPhoneConfig()
            PCMStreamPlayer.instance.setStreamType(3)
        } else if(scene == 2){
            reconnectSco()
        }
    }

    fun addDataListener(){
        BsChatSingleton.instance.addDataReceivedListener(this.getClassSimpleName(), this)
    }

    /**
     * Reports the pay-page stop only once per markTranslateStart, because the flag is cleared
     * before the report is sent.
     */
    fun markTranslateEnd(){
        if (translating) {
            translating = false
            AiTranslatedRightManager.reportPayPageStop(device?.model ?: "", device?.sn ?: "")
        }
    }

    fun updateTransType(transType: Int) {
        this.transType = transType
    }

    /**
     * A null or empty modelChange uses the two-argument call; "en" or "zh" are sent as "common";
     * any other value is passed through as given. The pair is stored afterwards for replay and for
     * saving.
     */
    fun setTranslateLanguages(srcLanguage: String, targetLanguage: String, modelChange: String?) {
        if(TextUtils.isEmpty(modelChange)){
            BsChatSingleton.instance.setTranslateLanguage(srcLanguage, targetLanguage)
        } else {
            // For "en" and "zh" the "common" model is used.
            if (modelChange in listOf("en","zh")) {
                BsChatSingleton.instance.setTranslateLanguage(srcLanguage, targetLanguage, "common")
            } else {
                BsChatSingleton.instance.setTranslateLanguage(srcLanguage, targetLanguage, modelChange)
            }
        }
        this.srcLanguage = srcLanguage
        this.targetLanguage = targetLanguage
    }

    fun setTranslateVoice(voiceId: String?, isLeft: Boolean) {
        Logger.d(this.getClassSimpleName() + " setTranslateVoice voiceId = " + voiceId)
        BsChatSingleton.instance.changeVoceIdAndSpeechRate(0, voiceId ?: "")
        if(isLeft){
            leftVoiceId = voiceId ?: ""
        } else {
            rightVoiceId = voiceId ?: ""
        }
        // A null or empty voiceId mutes chat playback, so setTranslateVoice(null, true) stores ""
        // as the left voice and mutes.
        BsChatSingleton.instance.muteChat(TextUtils.isEmpty(voiceId))
    }

    fun supportsTts(): Boolean {
        val targetLanguage = targetLanguage ?: return false
        // Matches the target language against either the label or the id; no target, no list, no
        // match, or supportTts not being true all give false.
        return languages?.firstOrNull { it.languageLabel == targetLanguage || it.languageId == targetLanguage }?.supportTts == true
    }

    /**
     * Clears the bot ID and sets source type 2 on the chat singleton; getWsConnectState does this
     * before it waits for a connection.
     */
    fun resetBotAndSourceType(){
        BsChatSingleton.instance.changeBotID(null)
        BsChatSingleton.instance.setSourceType(2)
    }

    /**
     * Each 50 ms tick takes at most one item, so the drain runs at up to 20 items per second and a
     * burst of stream updates is shown in order rather than merged.
     */
    fun startQueueTimer(): Unit {
        queueDisposable = Observable.interval(50, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .subscribe {
                // Catching inside the tick stops an exception from reaching the subscriber's error
                // path, which would end the interval.
                try {
                    if (!contentQueue.isEmpty()) {
                        val item = contentQueue.poll()
                        if (item != null) {
                            Logger.d("ai_log " + this.getClassSimpleName() + " queue size = " + contentQueue.size)
                            Logger.d("ai_log " + this.getClassSimpleName() + " queue item is " + item.answer + ", question is " + item.question + ", role is " + item.role)
                            translatedContentLiveData.postValue(item)
                        }
                    }
                } catch (e : Exception){
                    Logger.d(this.getClassSimpleName() + " queue exception is " + e.message)
                }
            }
    }

    fun reconnectSco(){

    }

    /**
     * Stops capture before stopping SCO, then tells the UI that recording has ended.
     */
    fun releaseSco(): Unit {
        AiScoManager.getInstance().stopCapture()
        BluetoothScoManager.stopSco()
        recordStateLiveData.postValue(false)
    }

    /**
     * Starts a new turn with a blank entry for the current role and scene. Later chat events fill
     * in this entry through currentContent.
     */
    fun addEmptyTranslatedContent(): Unit {
        // Role 1 takes the left voice; any other role takes the right voice.
        val voiceId = if (role == 1 || role == 1) leftVoiceId else rightVoiceId
        val emptyContent = TranslatedContent(
            "",
            "",
            "",
            role,
            scene,
            false,
            true,
            voiceId = voiceId
        )
        // currentContent must be replaced before enqueueing, so that events for the new turn
        // change this entry and not the previous one.
        currentContent = emptyContent
        contentQueue.add(emptyContent)
    }

    /**
     * Puts the error text in the first, third and last fields with role and scene 0, so the UI
     * shows it like a translated entry.
     */
    fun addErrorContent(errorData : String){
        contentQueue.add(TranslatedContent(errorData, "", errorData, 0, 0, false, true, true, "", errorData))
    }

    /**
     * Never null for callers: when languages is null, a new empty list is returned on each read.
     */
    val languageList: List<AiTranslatedLanguage>
        get() = languages ?: ArrayList()

    /**
     * Built from the device that is current on first access. It is registered in init and
     * unregistered by resetEarPhoneConfig.
     */
    val controlHelper by lazy {
        AiEarphoneControlHelper(DeviceInfoModule.getInstance().currentDevice)
    }

    override fun onAudioDeviceStateChanged(mediaDeviceState: Int, mediaDeviceError: Int) {

    }

    /**
     * Acts only in scene 2, switching the player to stream type 0 and sending the default earphone
     * command. It runs in its own coroutine, so callers carry on without waiting for it.
     */
    fun startDoubleEarModelDelay(){
        viewModelScope.launch {
            if(scene == 2){
                PCMStreamPlayer.instance.setStreamType(0)
                controlHelper.sendDefaultCommand()
            }
        }
    }

    /**
     * The order matters: usage is reported before elapsedSeconds is zeroed, otherwise the report
     * would always see 0.
     */
    fun stopRecordTimer(){
        this.reportTranslateUseTime()
        timerDisposable?.dispose()
        timerDisposable = null
        this.elapsedSeconds = 0
    }

    /**
     * Relies on the cached permission flag, so checkRecordPermission must have run first. A
     * missing permission only posts true to permissionLiveData. The recording steps run in the
     * connection callback, which may be called right away or later from a coroutine.
     */
    fun startRecord(context: Context, isPhoneMic: Boolean,scene : Int) {
        if (hasRecordPermission) {
            this@AiBaseViewModel.getWsConnectState(context) { result ->
                if (result) {
                    Logger.d("ws connect is ok")
                    // These steps are shared by every scene. They end the previous timer and
                    // report it, set the audio mode, stop playback, send an INIT marker with no
                    // buffer, and queue the blank entry for this turn. Scene 3 gets only these
                    // steps.
                    this@AiBaseViewModel.stopRecordTimer()
                    this@AiBaseViewModel.permissionLiveData.postValue(false)
                    MediaUtil.setAudioMode(ContextUtil.getAppContext(), true)
                    BsChatSingleton.instance.stopPlay()
                    BsChatSingleton.instance.sentAudioBuffer(
                        null,
                        SentAudioState.INIT
                    )
                    this@AiBaseViewModel.addEmptyTranslatedContent()
                    this@AiBaseViewModel.recordStateLiveData.postValue(true)
                    // Scene 1 with the phone mic captures at once with speaker routing off.
                    // Without the phone mic it opens SCO first and routes to the speaker only if
                    // SCO connects within 5 s.
                    if (scene == 1) {
                        if (isPhoneMic) {
                            ScoStateHelper.markAppScoOperationStart()
                            AiScoManager.getInstance().startVoiceCaptureWithMode(true, this@AiBaseViewModel)
                            BsChatSingleton.instance.switchToSpeaker(context, false)
                        } else {
                            this@AiBaseViewModel.viewModelScope.launch {
                                BluetoothScoManager.startSco()
                                val connectSuccess =
                                    this@AiBaseViewModel.waitForScoConnected(5000L, isConnected = {
                                        this@AiBaseViewModel.scoConnected
                                    })
                                Logger.d(this.getClassSimpleName() + " startRecord start sco record")
                                if (connectSuccess) {
                                    AiScoManager.getInstance().startVoiceCaptureWithMode(
                                        false,
                                        this@AiBaseViewModel
                                    )
                                    BsChatSingleton.instance.switchToSpeaker(context, true)
                                } else {
                                    Logger.d(
                                        this.getClassSimpleName() + " startRecord sco connect timeout"
                                    )
                                }
                            }
                        }
                    } else if (scene == 2) {
                        // Scene 2 first waits up to the default 2 s for SCO to drop. It then sets
                        // the earphone mode for the role and reopens SCO, and capture starts only
                        // if SCO comes back within 5 s.
                        this@AiBaseViewModel.viewModelScope.launch {
                            val didComplete = this@AiBaseViewModel.waitForScoConnected(isConnected = {
                                !this@AiBaseViewModel.scoConnected
                            })
                            if (didComplete) {
                                Logger.d(
                                    this.getClassSimpleName() + " sco disconnected"
                                )
                                // Not awaited; the 200 ms delay that follows is the only gap
                                // between that command and the mode change.
                                this@AiBaseViewModel.startDoubleEarModelDelay()
                                delay(200L)
                                if (this@AiBaseViewModel.role == 1) {
                                    this@AiBaseViewModel.controlHelper.setEarphoneMode(1)
                                } else if (this@AiBaseViewModel.role == 2) {
                                    this@AiBaseViewModel.controlHelper.setEarphoneMode(2)
                                }
                                delay(200L)
                                BluetoothScoManager.startSco()

                                Logger.d(this.getClassSimpleName() + " startRecord start sco record")
                                val connectSuccess =
                                    this@AiBaseViewModel.waitForScoConnected(5000L, isConnected = {
                                        this@AiBaseViewModel.scoConnected
                                    })
                                if (connectSuccess) {
                                    AiScoManager.getInstance().startVoiceCaptureWithMode(
                                        false,
                                        this@AiBaseViewModel
                                    )
                                } else {
                                    Logger.d(
                                        this.getClassSimpleName() + " startRecord sco connect timeout"
                                    )
                                }
                            } else {
                                Logger.d(this.getClassSimpleName() + " sco not disconnected")
                            }
                        }
                    }
                } else {
                    Logger.d("ws connect is not ok, need reconnect")
                }
            }
        } else {
            this.permissionLiveData.postValue(true)
        }
    }

    /**
     * Leaves the flag unchanged when no application context or package name is available;
     * otherwise it becomes true only when RECORD_AUDIO is granted.
     */
    fun checkRecordPermission(): Unit {
        val packageName = BaseApplication.getAppContext()?.packageName ?: return
        hasRecordPermission = BaseApplication.getAppContext()?.packageManager?.checkPermission(
            Manifest.permission.RECORD_AUDIO,
            packageName
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The first tick comes one second after start, so after 3 s the timer has posted 1, 2 and 3.
     * The tick runs on the computation scheduler, hence postValue.
     */
    fun startTimer(): Unit {
        elapsedSeconds = 0
        timerDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).subscribe {
            elapsedSeconds++
            timerLiveData.postValue(elapsedSeconds)
        }
    }

    /**
     * Releases SCO and the audio mode, stops playback, reports and resets the timer, then closes
     * the chat session.
     */
    fun stopRecord(): Unit {
        releaseSco()
        MediaUtil.setAudioMode(ContextUtil.getAppContext(), false)
        BsChatSingleton.instance.stopPlay()
        this.stopRecordTimer()
        BsChatSingleton.instance.closeChart()
    }

    // 在超时时间内按间隔轮询 SCO 状态，超时返回 false
    suspend fun waitForScoConnected(
        timeoutMs: Long = 2000L,
        checkInterval: Long = 100L,
        isConnected: () -> Boolean
    ): Boolean {
        // Returns true without any delay when the predicate already holds. With the defaults it
        // checks about every 100 ms, roughly 20 times, before giving up after 2000 ms.
        val result = withTimeoutOrNull(timeoutMs) {
            while (!isConnected()) {
                delay(checkInterval)
            }
            true
        }
        return result ?: false
    }

    override fun onCommandReceived(command: ModelMessage.CommandId) {

    }

    override fun onRoomState(state: RtcRoomState) {

    }

    /**
     * Written only by the SCO state collector in init and read by the predicates in startRecord;
     * it is true only after a CONNECTED state arrives and false after any other state.
     */
    var scoConnected = false

    /**
     * Properties declared below this block are initialized only after it runs, as Kotlin
     * initializes in textual order.
     */
    init {
        viewModelScope.launch {
            // The collection lasts until viewModelScope is cancelled. IDLE, ERROR_TIMEOUT and
            // ERROR call reconnectSco before the flag is cleared.
            BluetoothScoManager.state.collect { state ->
                Logger.d("AiBaseViewModel: current sco state $state")
                when (state) {
                    BluetoothScoManager.ScoState.CONNECTED -> {
                        scoConnected = true
                    }
                    BluetoothScoManager.ScoState.IDLE -> {
                        Logger.d(this.getClassSimpleName() + " reconnect sco")
                        this@AiBaseViewModel.reconnectSco()
                        scoConnected = false
                    }
                    BluetoothScoManager.ScoState.ERROR_UNAVAILABLE -> {
                        scoConnected = false
                    }
                    BluetoothScoManager.ScoState.ERROR_TIMEOUT, BluetoothScoManager.ScoState.ERROR -> {
                        Logger.d(this.getClassSimpleName() + " reconnect sco")
                        this@AiBaseViewModel.reconnectSco()
                        scoConnected = false
                    }

                    else -> {
                        scoConnected = false
                    }
                }
            }
        }
        controlHelper.register()
    }

    /**
     * A turn normally goes through these stages: question deltas, the completed question (which
     * supplies chatId), answer deltas for that chatId, and the completed answer. Each stage
     * changes currentContent and enqueues the same object again for display.
     */
    override fun onDataReceived(data: ChatEventData) {
        Logger.d("ai_log " + this.getClassSimpleName() + " onDataReceived ai data = " + data)
        when (data.bsEventType) {
            BsEventType.EVENT_QUESTION_MESSAGE_UPDATE -> {
                // 收到 question 的逐步更新内容
                Logger.d("ai_log " + this.getClassSimpleName() + " onDataReceived ai data question stream = " + data.content)
                // isNewData is cleared on the first question delta, so the UI can tell that later
                // copies update an entry it already shows.
                currentContent?.isNewData = false
                currentContent?.question = data.content
                contentQueue.add(currentContent)
            }
            BsEventType.EVENT_MESSAGE_COMPLETED -> {
                // 收到 answer 或 question 的最终内容
                if(data.type == "question"){
                    Logger.d("ai_log " + this.getClassSimpleName() + " onDataReceived ai data question = " + data.content)
                    // chatId is set only here, so answer deltas that arrive before the completed
                    // question fail the chatId match below and are dropped.
                    currentContent?.chatId = data.chat_id
                    currentContent?.question = data.content
                    conversationId = data.conversation_id ?: ""
                    contentQueue.add(currentContent)
                } else if(data.type == "answer"){
                    Logger.d("ai_log " + this.getClassSimpleName() + " onDataReceived ai data answer complete")
                    // Only the completed answer triggers a save, so each turn is stored once with
                    // its final text.
                    currentContent?.isTranslatedFinished = true
                    contentQueue.add(currentContent)
                    saveNewPerTranslatedContent()
                }
            }
            BsEventType.EVENT_MESSAGE_DELTA -> {
                // 收到 answer 的逐步更新内容
                if (!TextUtils.isEmpty(data.content) && !(data.content?.startsWith("____") == true)) {
                    if (data.type == "answer") {
                        if (data.chat_id == currentContent?.chatId) {
                            currentContent?.let {
                                it.answer += data.content
                            }
                            Logger.d("ai_log " + this.getClassSimpleName() + " onDataReceived ai data answer stream = " + currentContent?.answer)
                            contentQueue.add(currentContent)
                        }
                    }
                }
            }
            BsEventType.EVENT_USER_SPEECH_CONVERSATION_AUDIO_DELTA -> {
                // 音频流的原文
                if (!TextUtils.isEmpty(data.content) && !(data.content?.startsWith("____") == true)) {
                    Logger.d("ai_log " + this.getClassSimpleName() + " onDataReceived ai data user speech origin = " + data.content)
                }
            }
            BsEventType.EVENT_USER_SPEECH_CONVERSATION_AUDIO_TRANSLATION_DELTA -> {
                // 音频流的翻译内容
                if (!TextUtils.isEmpty(data.content) && !(data.content?.startsWith("____") == true)) {
                    Logger.d("ai_log " + this.getClassSimpleName() + " onDataReceived ai data user speech translation = " + data.content)
                }
            }
            else -> {
            }
        }
    }

    override fun onLocalAudioPropertiesReport(linearVolume: Int) {

    }

    override fun onPlayState(playState: PlayState) {

    }

    /**
     * Only the three failure states tell the UI; the open states are only logged and leave
     * connectErrorLiveData unchanged.
     */
    override fun onChatState(state: ChatState) {
        when (state) {
            ChatState.WS_OPEN -> {
                Logger.d(this.getClassSimpleName() + " websocket connect success")
            }
            ChatState.OPEN -> {
                Logger.d(this.getClassSimpleName() + " chat open success")
            }
            ChatState.FAILED -> {
                Logger.d(this.getClassSimpleName() + " chat close or failed")
                this.connectErrorLiveData.postValue(true)
            }
            ChatState.RECONNECT_FAIL -> {
                Logger.d(this.getClassSimpleName() + " chat reconnect fail")
                this.connectErrorLiveData.postValue(true)
            }
            ChatState.EXCEPTION_CLOSE -> {
                Logger.d(this.getClassSimpleName() + " chat connect ws error")
                this.connectErrorLiveData.postValue(true)
            }
            else -> {
            }
        }
    }

    /**
     * Puts the earphone back to its default microphone config and releases the shared SCO manager
     * when the ViewModel is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        resetEarPhoneConfig()
        BluetoothScoManager.release()
    }

    /**
     * Only an opened SCO link in scene 1 starts capture, always in non-phone-mic mode.
     */
    override fun receiveScoConnectState(connectState: Int, isOpenSco: Boolean) {
        Logger.d(this.getClassSimpleName() + " receiveScoConnectState connectState = " + connectState + ", isOpenSco = " + isOpenSco)
        if(isOpenSco && scene == 1){
            AiScoManager.getInstance().startVoiceCaptureWithMode(false, this)
        }
    }

    override fun receiveData(data: ByteArray?, size: Int) {
        Logger.d(this.getClassSimpleName() + " receive record data length = " + size)
        processRecordAudio(data, size)
    }

    /**
     * Mode 1 reads the AI translation list and mode 2 the real-time list; any other mode loads no
     * languages but still posts success and applies the button map. Errors are ignored.
     */
    fun loadSupportedLanguages(mode : Int): Unit {
        aiImpl.fetchAiConfig().subscribe(object : RxSubscriber<AiSupportLangData>() {
            override fun onSuccess(t: AiSupportLangData?) {
                botIdLiveData.postValue("YOUR_BOT_ID")
                appIdLiveData.postValue("YOUR_APP_ID")
                if(mode == 1){
                    // AI 翻译
                    t?.langs?.let { langs ->
                        val langList = langs.map { lang ->
                            AiTranslatedLanguage(
                                lang.langKey,
                                lang.langKey,
                                lang.des,
                                "YOUR_LANGUAGE_APP_ID",
                                supportTts = lang.supportTts
                            )
                        }.toMutableList()
                        // The list is replaced in place, so a reference taken earlier from
                        // languageList sees the new entries; the null branch covers a list that
                        // was set to null.
                        languages?.clear()
                        languages?.addAll(langList)
                        if(languages == null){
                            languages = langList
                        }
                    }
                } else if(mode == 2){
                    // 实时翻译
                    t?.realTimeLangs?.let { realTimeLangs ->
                        val realTimeList = realTimeLangs.map { lang ->
                            AiTranslatedLanguage(
                                lang.langKey,
                                lang.langKey,
                                lang.des,
                                "YOUR_LANGUAGE_APP_ID",
                                supportTts = lang.supportTts
                            )
                        }.toMutableList()
                        languages?.clear()
                        languages?.addAll(realTimeList)
                        if(languages == null){
                            languages = realTimeList
                        }
                    }
                }
                languageConfigLiveData.postValue(true)
                LanguageUtils.setCustomLangMap(t?.btnLangMap)
            }

            override fun onError(ex: ResponseThrowable) {
            }
        })
    }

    /**
     * Sends the raw chunk to the chat session before measuring it; a null chunk is neither sent
     * nor measured.
     */
    private fun processRecordAudio(data: ByteArray?, size: Int): Unit {
        if (data != null) {
            sendAudioBuffer(data, SentAudioState.APPEND)
            // 小端 16 位 PCM 转 short，用于计算音量
            val shorts = ShortArray(size / 2)
            for (i in 0 until size / 2) {
                // Little-endian pair: low byte 0x34 and high byte 0x12 give 0x1234 = 4660. Masking
                // the low byte stops its sign from spreading, and an odd trailing byte is skipped.
                shorts[i] = ((data[i * 2 + 1].toInt() shl 8) or (data[i * 2].toInt() and 0xFF)).toShort()
            }
            val volume = calculateDecibels(shorts)
            this.volumeWaveLiveData.postValue(volume.toFloat())
        }
    }

    private fun sendAudioBuffer(buffer: ByteArray, state: SentAudioState): Unit {
        BsChatSingleton.instance.sentAudioBuffer(buffer, state)
    }

    /**
     * Mean square in decibels: if every sample is 100, the mean square is 10000 and the result is
     * 10 * log10(10000) = 40.
     */
    private fun calculateDecibels(buffer: ShortArray): Double {
        var sum = 0L
        for (value in buffer) {
            // Short times Short yields an Int; the largest square, (-32768)² = 1073741824, fits,
            // and the sum is kept in a Long.
            sum += value * value
        }
        val mse = sum.toDouble() / buffer.size
        return 10 * log10(mse)
    }

    /**
     * Cached result of checkRecordPermission; startRecord reads only this flag and never queries
     * the system itself.
     */
    var hasRecordPermission = false

    /**
     * Handle for the 50 ms queue drain; disposeQueueTimer clears it.
     */
    private var queueDisposable: Disposable? = null

    /**
     * Set by markTranslateStart and cleared by markTranslateEnd, so the pay-page stop is reported
     * at most once per start.
     */
    var translating: Boolean = false

    //ai 翻译源语言
    var srcLanguage: String? = null

    //ai 翻译目标语言
    var targetLanguage: String? = null

    /**
     * Network client used for the language-config fetch and for saving each completed turn.
     */
    val aiImpl = BsAiImpl()

    // 左耳/右耳
    var role = 1

    // 场景 1 -> EP 2 -> EE 3 -> 实时翻译
    var scene = 1

    /**
     * Sent with each saved record; updateTransType changes it.
     */
    var transType = 1

    /**
     * Taken from the last completed question event and sent with each saved record.
     */
    var conversationId = ""

    /**
     * Handle for the one-second record timer; stopRecordTimer disposes and clears it.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Counted up by startTimer, reported by reportTranslateUseTime and zeroed by stopRecordTimer.
     */
    var elapsedSeconds = 0

    // 构造 TranslatedContent 的最后一个
    var currentContent: TranslatedContent? = null

    // 获取默认设备
    var device = DeviceInfoModule.getInstance().currentDevice

    // 翻译语言列表
    private var languages : MutableList<AiTranslatedLanguage>? = ArrayList()

    // 按钮文案映射表
    var btnLangMap : BtnLangMap? = null

    // 待展示的翻译队列
    val contentQueue: BlockingQueue<TranslatedContent?> = LinkedBlockingQueue()

    // 左耳当前使用voiceId
    var leftVoiceId = ""

    // 右耳当前使用voiceId
    var rightVoiceId = ""

    companion object
}
