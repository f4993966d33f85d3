/*
 * Runs the recording screen. It checks microphone and overlay permissions, checks rights before a
 * session starts or resumes, loads and saves language settings, and turns callbacks from the
 * shared AiRecordBaseVmSingle instance into LiveData for the activity. Pause, resume, stop,
 * markers, photos and insights are all forwarded to that singleton. This ViewModel adds itself as
 * a listener in startRecordingSession and removes itself in onCleared. Summary requests are kept
 * unique by a set of pending sequence numbers, and the elapsed seconds reported by the singleton
 * drive both the preview limit and the millisecond timestamps sent with uploads.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.TextUtils

import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseViewModel
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.manager.PermissionResolveManager
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.GsonUtils
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.db.RecordRepository
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.util.TimeUtils
import com.base.module_common.ws.model.OutMessage
import com.base.module_common.ws.model.TranscriptMessage
import com.valvodex.model.control.ai.record.AiRecordLanguageConfigData
import com.valvodex.model.control.ai.record.AiRecordLanguageData
import com.valvodex.model.control.ai.record.AiRecordOffLineUploadData
import com.valvodex.model.control.ai.record.AiRecordOfflineUploadResponse
import com.valvodex.model.control.ai.record.PayLoad
import com.valvodex.model.control.ai.record.QueryAIAgentRightsRequest
import com.valvodex.model.control.ai.record.RecordingRightsResponse
import com.valvodex.model.control.ai.record.SaveConfigResponse
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.service.AiRecordForegroundService
import com.ralbenia.intelligent.utils.PermissionSettingUtils
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordBaseVmSingle
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordStateAndDataListener
import com.ralbenia.intelligent.view.activity.headphones.ai.record.config.AiRecordRealtimeSettings
import com.ralbenia.intelligent.view.activity.headphones.ai.record.dialog.AiRecordWebViewDialog
import com.ralbenia.intelligent.view.activity.headphones.ai.record.manager.AiRecordMeetingAssistManager
import com.ralbenia.intelligent.view.activity.headphones.ai.record.manager.AiRecordRightManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 录音页面ViewModel
 * 处理录音页面的业务逻辑
 */
class AiRecordRecordingVm(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle),
    AiRecordStateAndDataListener {

    // 控制接口实现
    private val controlService: ControlImpl by lazy { ControlImpl() }

    // 遇见我时汇总管理（抽离的汇总业务逻辑）
    val meetingAssist = AiRecordMeetingAssistManager(viewModelScope)

    // 音量数据LiveData
    private val _volumeLiveData = MutableLiveData<Float>()
    /**
     * Filled by volumeChanged through postValue, so observers get values on the main thread.
     * Values posted faster than the main thread handles them are merged, and only the latest one
     * is delivered.
     */
    val volumeLiveData: LiveData<Float> = _volumeLiveData

    // 录制状态LiveData（只监听变化，不依赖状态值）
    private val _isRecordingLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    /**
     * The first value is isRecording and the second is isPaused, in the order
     * onRecordingStateChanged posts them.
     */
    val isRecordingLiveData: LiveData<Pair<Boolean, Boolean>> = _isRecordingLiveData

    // 预览模式时间LiveData（秒）
    private val _previewElapsedSecondsLiveData = MutableLiveData<Long>()
    /**
     * Seeded in init from the singleton's counter. It is then updated by updatePreviewElapsedTime
     * on every tick and by syncPreviewState on demand.
     */
    val previewElapsedSecondsLiveData: LiveData<Long> = _previewElapsedSecondsLiveData

    // 预览模式超时LiveData
    private val _isPreviewExpiredLiveData = MutableLiveData<Boolean>()
    /**
     * Starts false in init and turns true once, when the reported elapsed time reaches 180
     * seconds.
     */
    val isPreviewExpiredLiveData: LiveData<Boolean> = _isPreviewExpiredLiveData

    // 当前预览时间
    private var previewElapsedSeconds: Long = 0L

    // 录音权限和悬浮窗权限
    private var mHasRecordPermission = false
    /**
     * Always false after init, whatever the system says. It becomes true only on the paths that
     * start the foreground service: the start path in startRecord, requestOverlayPermission
     * finding the permission, and startRecordingAfterPermissionsReady.
     */
    private var mHasOverlayPermission = false

    // 录音权限状态LiveData
    private val _hasRecordPermissionLiveData = MutableLiveData<Boolean>()
    /**
     * Posted once at construction and again after each microphone permission dialog result in
     * startRecord.
     */
    val hasRecordPermissionLiveData: LiveData<Boolean> = _hasRecordPermissionLiveData

    // 待授权悬浮窗权限标志
    var pendingOverlayPermission = false

    // 灵动岛错误
    private val _wsReconnectFailedLiveData = MutableLiveData<String>()
    /**
     * Set on the main thread by onReconnectFailed, carrying the reason text it received.
     */
    val wsReconnectFailedLiveData: LiveData<String> = _wsReconnectFailedLiveData
    
    // WebSocket错误通知LiveData
    private val _wsErrorNoticeLiveData = MutableLiveData<String>()
    /**
     * Set on the main thread by noticeTis. The value may be null, because tips is nullable.
     */
    val wsErrorNoticeLiveData: LiveData<String> = _wsErrorNoticeLiveData

    private val _isInPhoneLiveData = MutableLiveData<Boolean>()
    /**
     * Posted from the isInPhone listener callback, which may arrive on any thread.
     */
    val isInPhoneLiveData: LiveData<Boolean> = _isInPhoneLiveData

    /**
     * Each assignment is also forwarded to the singleton, so both agree on the current page. True
     * means the recording flow; false means the rights check and summary flow.
     * startRecordingSession, addMarker and addPhoto branch on this value.
     */
    var isRecordPage = true
        set(value) {
            // The field is written before the singleton is told. A read of isRecordPage during
            // that call therefore already sees the new value.
            field = value
            AiRecordBaseVmSingle.instance.setRecordPage(value)
        }

    // 语言配置
    private var languageData: List<AiRecordLanguageData.LanguageItem>? = null
    /**
     * Published by getSupportLanguage: the server list on success, or an empty list on error, so
     * observers can tell that loading has finished.
     */
    private val _languageDataLiveData = MutableLiveData<List<AiRecordLanguageData.LanguageItem>>()
    val languageDataLiveData: LiveData<List<AiRecordLanguageData.LanguageItem>> = _languageDataLiveData

    //当前会话id
    private var curConversationId: String = ""

    /**
     * 获取当前会话id
     */
    val conversationId: String?
        get() = curConversationId

    //当前设备信息，用于权益查询
    private var deviceDto: HomeAllBean.DevicesDTO? = null

    /**
     * Construction order matters. The preview counter and the permission flag are published before
     * syncState runs, so observers start from the singleton's current seconds and the real
     * microphone grant.
     */
    init {
        // 从单例同步预览状态
        _previewElapsedSecondsLiveData.value = AiRecordBaseVmSingle.instance.previewElapsedSeconds
        _isPreviewExpiredLiveData.value = false
        // 检查录音权限
        mHasRecordPermission = checkRecordPermission()
        _hasRecordPermissionLiveData.value = mHasRecordPermission

        mHasOverlayPermission = false
        // The device captured here supplies the model and sn for every rights query, and the sn
        // used as deviceId in offline uploads. Later device changes are not picked up.
        deviceDto = DeviceInfoModule.getInstance().currentDevice
        AiRecordBaseVmSingle.instance.syncState()
    }


    /**
     * Queries rights of type 6 for the current device. On success the response is cached in
     * BtHelper under the device model and sn. Expiry is then computed from the response and the
     * device's use time, and the callback gets true when expired.
     */
    fun checkRightsExpiration(callBack: (Boolean) -> Unit) {
        val productModel = deviceDto?.model
        val deviceSn = deviceDto?.sn
        val rightsList = listOf(6)
        val request = QueryAIAgentRightsRequest(
            model = productModel,
            rightsTypeList = rightsList,
            sn = deviceSn
        )
        controlService.queryAgentRightsDetail(request)
            .subscribe(object : RxSubscriber<RecordingRightsResponse>() {
                override fun onSuccess(t: RecordingRightsResponse?) {
                    // 保存到 BtHelper 的map中
                    t?.let {
                        BtHelper.setAiRecordRightsInfo(deviceDto?.model, deviceDto?.sn, it)
                        val result = AiRecordRightManager.calculateIsRightsExpired(
                            it, AiRecordRightManager.getUseTime(deviceDto)
                        )
                        callBack.invoke(result)
                        Logger.d("${getClassSimpleName()} checkRightsExpiration: isExpired=${result}, response=${GsonUtils.toJsonString(it)}")
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    // 接口失败也需要回调，返回一个表示检查失败的结果
                    callBack.invoke(true)
                    Logger.d("${getClassSimpleName()} checkRightsExpiration error: ${ex?.message}")
                }
            })
    }

    /**
     * Keeps a second rights dialog from opening while one is showing. It is reset only when the
     * dialog runs its trailing lambda.
     */
    private var isShowing = false
    fun showRightsDialog(
        context: FragmentActivity,
        rightsType: Int? = null,
        isExpiredCallBack: (Boolean) -> Unit
    ) {
        if (isShowing) return
        isShowing = true
        // The page URL carries the device model and sn plus fixed numeric arguments. An optional
        // rightsType query parameter is appended below.
        var url = NetWorkApi.buildCommonQuery(
            deviceDto?.model,
            deviceDto?.sn,
            40,
            47,
            "/doc/ai_record/#/rights/package"
        )
        if (rightsType != null) {
            url += "&rightsType=${rightsType}"
        }
        Logger.d("${getClassSimpleName()} showRightsDialog: rightsType=${rightsType}")
        // The lambda given to the dialog clears the guard and queries rights again, so a purchase
        // made in the page is seen. The fresh result goes to the caller, and a not-expired result
        // also calls updateRightsState(false) on the singleton.
        AiRecordWebViewDialog(
            context, url
        ) {
            isShowing = false
            checkRightsExpiration {
                isExpiredCallBack.invoke(it)
                if (!it) {
                    AiRecordBaseVmSingle.instance.updateRightsState(false)
                }
            }
        }.showPopup()
    }


    /**
     * 刷新权益等级，并可更新UI状态
     */
    fun refreshRightsLevel() {
        // Uses the same rights query as checkRightsExpiration. On success it caches the response
        // and posts true to rightsRefreshLevelLiveData when userRightsLevel is 0, false otherwise.
        // On error it posts false to rightsRefreshCanResumeLiveData instead.
        val productModel = deviceDto?.model
        val deviceSn = deviceDto?.sn
        val rightsList = listOf(6)
        val request = QueryAIAgentRightsRequest(
            model = productModel,
            rightsTypeList = rightsList,
            sn = deviceSn
        )
        controlService.queryAgentRightsDetail(request)
            .subscribe(object : RxSubscriber<RecordingRightsResponse>() {
                override fun onSuccess(t: RecordingRightsResponse?) {
                    // 保存到 BtHelper 的map中
                    t?.let {
                        BtHelper.setAiRecordRightsInfo(deviceDto?.model, deviceDto?.sn, it)
                        Logger.d("${getClassSimpleName()} refreshRightsAndCheckCanResume checkRightsExpiration: response=${GsonUtils.toJsonString(it)}")
                        _rightsRefreshLevelLiveData.postValue((it.userRightsLevel == 0))
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("${getClassSimpleName()} refreshRightsAndCheckCanResume error: ${ex?.message}")
                    _rightsRefreshCanResumeLiveData.postValue(false)
                }
            })
    }

    /**
     * 当前语言配置
     */
    fun getConfigLanguage(callback: (AiRecordRealtimeSettings) -> Unit) {
        // Steps in order: fetch the account's saved settings (defaults are used on failure), hand
        // them to the caller, store them in the singleton, then request the list of supported
        // languages. The caller sees the settings before the singleton is updated.
        getLanguagePersonInfo { settings ->
            Logger.d("${getClassSimpleName()} getConfigLanguage success: ${GsonUtils.toJsonString(settings)}")
            callback.invoke(settings)
            // 保存到单例
            settings?.let {
                AiRecordBaseVmSingle.instance.saveTranscriptionSettings(it)
            }
            getSupportLanguage()
        }
    }

    /**
     * On success any missing payload field falls back to its default: input lang_zh_CN, an empty
     * output id, and bilingual off. An error produces the same defaults, so the callback gets a
     * settings object on either result.
     */
    private fun getLanguagePersonInfo(callback: (AiRecordRealtimeSettings) -> Unit) {
        controlService.queryAccountInfo()
            .subscribe(object : RxSubscriber<SaveConfigResponse>() {
                override fun onSuccess(t: SaveConfigResponse?) {
                    // 回调获取到的配置
                    val settings = AiRecordRealtimeSettings(
                        inputLanguageId = t?.payload?.sourceLang ?: "lang_zh_CN",
                        outputLanguageId = t?.payload?.targetLang ?: "",
                        showBilingual = t?.payload?.isShowTranslation ?: false
                    )
                    callback.invoke(settings)
                }

                override fun onError(ex: ResponseThrowable?) {
                    AiRecordRealtimeSettings(
                        inputLanguageId = "lang_zh_CN",
                        outputLanguageId = "",
                        showBilingual = false
                    ).let { settings ->
                        callback.invoke(settings)
                    }
                }
            })
    }

    private fun getSupportLanguage() {
        // If queryAgentRights returns null, no request is made and languageDataLiveData keeps
        // whatever value it had.
        controlService.queryAgentRights()
            ?.let {
                it.subscribe(object : RxSubscriber<AiRecordLanguageData>() {
                    override fun onSuccess(t: AiRecordLanguageData?) {
                        t?.let {
                            Logger.d("getConfigLanguage success: ${GsonUtils.toJsonString(t)}")
                            this@AiRecordRecordingVm.languageData = t.langs
                            _languageDataLiveData.postValue(languageData)
                        }
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        Logger.d("getConfigLanguage error: ${ex?.message}")
                        // An error posts an empty list rather than nothing, so a waiting screen
                        // can stop loading.
                        _languageDataLiveData.postValue(ArrayList())
                    }

                })
            }

    }


    /**
     * 暂停录音
     */
    fun pauseRecord() {
        // Pause, resume, stop and disconnect only forward to the singleton, which holds the
        // session. State changes come back through onRecordingStateChanged.
        AiRecordBaseVmSingle.instance.setPaused(true)
    }

    /**
     * 恢复录音
     */
    fun resumeRecord() {
        AiRecordBaseVmSingle.instance.resumeRecording()
    }

    /**
     * 停止录音和聊天
     */
    fun stopRecordAndChat() {
        AiRecordBaseVmSingle.instance.stopRecording()
    }

    fun disconnectWs() {
        AiRecordBaseVmSingle.instance.disconnectWebSocket()
    }


    /**
     * 更新配置
     * @param settings 配置
     */
    fun updateTranscriptionConfig(settings: AiRecordRealtimeSettings?) {
        // 1. 更新全局配置并通知监听者刷新
        AiRecordBaseVmSingle.instance.saveTranscriptionSettings(settings)
        // Settings are saved before the refresh, so listeners read the new values when they are
        // notified.
        AiRecordBaseVmSingle.instance.refreshTranscriptionConfig()
        // 2. 发送到服务器保存
        val payLoad = PayLoad(
            sourceLang = settings?.inputLanguageId ?: "",
            targetLang = settings?.outputLanguageId ?: "",
            isShowTranslation = settings?.showBilingual ?: true
        )
        // The local change is applied before the server save, so the UI does not wait on the
        // network. A null settings object sends empty language ids with isShowTranslation set to
        // true.
        saveLanguageConfig(AiRecordLanguageConfigData(payLoad))
    }

    /**
     * 保存语言配置
     */
    fun saveLanguageConfig(data: AiRecordLanguageConfigData) {
        // Both results are ignored. A failed save leaves the singleton updated, but the server
        // copy stays old, and getLanguagePersonInfo reads from the server.
        controlService.updateLanguageConfig(data)
            .subscribe(object : RxSubscriber<SaveConfigResponse>() {
                override fun onSuccess(t: SaveConfigResponse?) {

                }

                override fun onError(ex: ResponseThrowable?) {
                }
            })

    }


    override fun onTranscriptMessageReceived(message: TranscriptMessage) {
        super.onTranscriptMessageReceived(message)
    }

    /**
     * Turns a second count into a clock string. Hours are shown only from 3600 upward; for
     * example, 3725 gives 01:02:05 and 125 gives 02:05. String.format uses the default locale,
     * which the annotation allows.
     */
    @SuppressLint("DefaultLocale")
    fun formatTimestampToHms(seconds: Long): String {
        // seconds 单位为秒
        val min = seconds / 60
        val sec = seconds % 60
        // Under one hour, minutes are not capped at 59. At 3599 the result is 59:59, and the next
        // second switches to the three-field format.
        return if (seconds >= 3600) {
            val hour = seconds / 3600
            val min2 = (seconds % 3600) / 60
            String.format("%02d:%02d:%02d", hour, min2, sec)
        } else {
            String.format("%02d:%02d", min, sec)
        }
    }


    override fun scoConnectStateChanged(isConnect: Boolean) {
        super.scoConnectStateChanged(isConnect)
    }

    /**
     * Called by the singleton's listener mechanism. postValue allows it to run off the main
     * thread.
     */
    override fun volumeChanged(volume: Float) {
        // 使用 postValue 确保在任何线程（包括子线程）都能安全更新 LiveData
        Logger.d("AiRecordRecordingVm onVolumeChanged: $volume")
        _volumeLiveData.postValue(volume)
    }

    override fun isInPhone(isInPhone: Boolean) {
        Logger.d("${getClassSimpleName()} isInPhone $isInPhone")
        _isInPhoneLiveData.postValue(isInPhone)
    }

    /**
     * Stores the id that offlineUpload and sendUploadImage attach to requests. It is written to
     * the database only when the singleton has a record id above 0, and the write runs on the IO
     * dispatcher.
     */
    override fun conversionIdBack(conversationId: String) {
        curConversationId = conversationId
        // 保存 conversationId 到数据库（在 viewModelScope 中异步执行，避免阻塞主线程）
        val recordId = AiRecordBaseVmSingle.instance.recordId
        if (recordId > 0) {
            viewModelScope.launch(Dispatchers.IO) {
                RecordRepository.updateConversationId(recordId, conversationId)
                Logger.d("${getClassSimpleName()} conversionIdBack saved to database, recordId=$recordId, conversationId=$conversationId")
            }
        }
    }

    /**
     * The recording and paused flags are posted together as one Pair, so observers never see one
     * updated without the other.
     */
    override fun onRecordingStateChanged(isRecording: Boolean, isPaused: Boolean) {
        Logger.d("AiRecordRecordingVm onRecordStateChanged: $isRecording")
        _isRecordingLiveData.postValue(Pair(isRecording, isPaused))
    }

    /**
     * Every tick from the singleton goes through updatePreviewElapsedTime, which keeps the local
     * counter, the LiveData and the expiry flag in step.
     */
    override fun onElapsedSecondsChanged(seconds: Long) {
        updatePreviewElapsedTime(seconds)
    }

    /**
     * Errors and service start or end events are received but not passed on from this ViewModel.
     */
    override fun onError(error: String) {
    }

    override fun onServiceOnStarted() {
    }

    override fun onServiceOnEnd() {
    }

    // 在主线程更新 WebSocket 错误提示
    override fun noticeTis(tips: String?) {
        // Switches to Main so setValue is allowed. Each notice is set in turn rather than being
        // merged the way postValue would merge them.
        viewModelScope.launch(Dispatchers.Main) {
            _wsErrorNoticeLiveData.value = tips
        }
    }

    // 在主线程通知重连失败
    override fun onReconnectFailed(reason: String) {
        viewModelScope.launch(Dispatchers.Main) {
            _wsReconnectFailedLiveData.value = reason
        }
    }


    /**
     * 检查录音权限
     */
    private fun checkRecordPermission(): Boolean {
        // A missing context or package name makes the left side null. Null never equals
        // PERMISSION_GRANTED, so the result is false.
        return BaseApplication.appContext?.packageName?.let {
            BaseApplication.appContext?.packageManager?.checkPermission(
                Manifest.permission.RECORD_AUDIO,
                it
            )
        } == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查悬浮窗权限
     */
    private fun checkOverlayPermission(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    /**
     * 请求悬浮窗权限
     */
    private fun requestOverlayPermission(context: FragmentActivity) {
        // When overlay permission is already granted, the service starts at once and the pending
        // flag is cleared.
        if (checkOverlayPermission(context)) {
            mHasOverlayPermission = true
            pendingOverlayPermission = false
            AiRecordForegroundService.startService(context)
            return
        }

        // Marks that the user was sent to the system overlay settings. The service is not started
        // on this path; the flag is cleared later by startRecordingAfterPermissionsReady or by a
        // later call that finds the permission granted.
        pendingOverlayPermission = true
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            "package:${context.packageName}".toUri()
        )
        context.startActivity(intent)
    }

    /**
     * 添加标记（时间戳）
     */
    fun addMarker(timestamp: Long, seq: Int) {
        // On the recording page, a marker press adds a minute-precision time label to the
        // singleton's list and uploads a text_mark entry with the raw timestamp. On any other
        // page, the same press asks for a summary of the current transcription item.
        if (isRecordPage) {
            val label = TimeUtils.formatTime(timestamp, TimeUtils.getDateMinutePattern())
            AiRecordBaseVmSingle.instance.addTimeMarker(label, 2)
            offlineUpload(
                instructionType = "text_mark",
                contentType = "date",
                content = timestamp.toString(),
                executionSeq = seq
            )
        } else {
            judgeSummary()
        }

    }

    /**
     * 添加照片
     */
    fun addPhoto(
        isPaused: Boolean,
        seq: Int,
        timestamp: Long,
        photoPath: String,
        callback: (Boolean) -> Unit
    ) {
        // The photo marker is added locally before the upload finishes, so it shows at once
        // whether or not the upload succeeds.
        val label = TimeUtils.formatTime(timestamp, TimeUtils.getDateMinutePattern())
        AiRecordBaseVmSingle.instance.addPhotoMarker(label, photoPath)
        //上传文件
        uploadFile(photoPath) {
            // An empty or null file reference reports false. The callback is invoked only on this failure
            // branch.
            if (!TextUtils.isEmpty(it)) {
                // The recording page and the paused state both use the offline mark API with the
                // uploaded file reference. Only a live, unpaused session sends the image through
                // the singleton's channel with the current conversation id.
                if (isRecordPage) { //在录制页面
                    offlineUpload(
                        instructionType = "upload_img",
                        contentType = "ref",
                        content = it ?: "",
                        executionSeq = seq
                    )
                } else if (isPaused) {
                    //先上传文件拿到url 走离线接口
                    offlineUpload(
                        instructionType = "upload_img",
                        contentType = "ref",
                        content = it ?: "",
                        executionSeq = seq
                    )
                } else {
                    it?.let { fileRef ->
                        sendUploadImage(fileRef, seq)
                    }
                }
            } else {
                callback.invoke(false)
            }
        }

    }


    /**
     * 上传文件
     */
    private fun uploadFile(path: String, callback: (String?) -> Unit) {
        // Only the second callback argument, the uploaded file reference, is used. Null means the upload
        // failed.
        AiRecordBaseVmSingle.instance.uploadFileWithCallback(path) { _, fileRef, _, _, _ ->
            if (fileRef != null) {
                // The file reference goes to the caller before the success log line is written.
                callback.invoke(fileRef)
                Logger.d("${this.getClassSimpleName()} uploadFile success")
            } else {
                callback.invoke(null)
            }
        }
    }

    /**
     * Builds the insight request body from the singleton's transcription list. The last item
     * becomes triggerContext, and up to 15 items before it become historyContext, in order. For
     * example, 20 items give item 20 as the trigger and items 5 to 19 as history. An empty list
     * leaves both fields at the defaults of a new InsightTriggerContent.
     */
    private fun getSummerContextContent(): String {
        val insightTriggerContent = OutMessage.InsightTriggerContent()
        val historyContext = ArrayList<String>()
        val transcriptions = AiRecordBaseVmSingle.instance.transcriptionList.takeIf { it.isNotEmpty() }
        transcriptions?.let { list ->
            val last = list.last()
            insightTriggerContent.triggerContext =
                getSpeakerContext(last.speakerName, last.content)
            // 取最后一条之前的最多 15 条作为历史上下文
            list.dropLast(1)
                .takeLast(15)
                .forEach { item ->
                    historyContext.add(getSpeakerContext(item.speakerName, item.content))
                }
            insightTriggerContent.historyContext = historyContext
        }
        return GsonUtils.toJsonString(insightTriggerContent)
    }

    /**
     * Joins the speaker and text as "speaker:content", or uses the content alone when the speaker
     * is null or empty. Because of string templates, a null content is written as the text "null".
     */
    private fun getSpeakerContext(speakerName: String?, content: String?): String {
        return if (TextUtils.isEmpty(speakerName)) {
            "$content"
        } else {
            "$speakerName:$content"
        }
    }


    /**
     * Sequence numbers with a summary requested but not yet received. add returns false for a
     * duplicate, which makes judgeSummary and retrySummary ignore a repeat press. deleteSummarySeq
     * removes an entry once its summary arrives.
     */
    private val pendingMarks = mutableSetOf<Int>()

    /**
     * 当turn_end包收到后，调用当前插入汇总采集上下文的api
     */
    override fun onSeqEnded(seq: Int) {
        // A seq ends here. If a marker press already added it to pendingMarks, the summary request
        // is sent now.
        markTurnEnd(seq)
    }

    override fun onReceivedSummary(seq: Int) {
        deleteSummarySeq(seq)
    }

    fun deleteSummarySeq(seq: Int) {
        pendingMarks.remove(seq)
    }

    /**
     * meetingAssist is detached and the listener removed, so the singleton stops calling a cleared
     * ViewModel and its LiveData.
     */
    override fun onCleared() {
        meetingAssist.detach()
        super.onCleared()
        AiRecordBaseVmSingle.instance.removeListener(this)
    }

    /**
     * Shows the "generating" text as the summary of the item with this seq and refreshes that row.
     * A seq not in the list is skipped.
     */
    private fun addMarkerStart(seq: Int) {
        AiRecordBaseVmSingle.instance.transcriptionList.indexOfFirst { it.seq == seq }
            .takeIf { it >= 0 }?.let {
                AiRecordBaseVmSingle.instance.transcriptionList[it].summary =
                    BaseApplication.appContext?.getString(R.string.str_recording_summary_generating)
                        .toString()
                AiRecordBaseVmSingle.instance.notifyItemChanged(it)
            }

    }

    private fun addSummery(seq: Int) {
        // Sends the summary request timed by the preview counter, not the wall clock. For example,
        // 95 elapsed seconds gives 95000 ms.
        sendInsightTrigger(seq, getSummerContextContent(), previewElapsedSeconds * 1000)
        Logger.d("AiRecordRecordingVm addSummery: seq=$seq executed, pendingMarks size=${pendingMarks.size}")
    }

    /**
     * The default timeMs is the wall clock. Every caller in this class instead passes elapsed
     * recording time in milliseconds.
     */
    fun sendInsightTrigger(
        executionSeq: Int,
        content: String,
        timeMs: Long = System.currentTimeMillis()
    ) {
        AiRecordBaseVmSingle.instance.sendInsight(executionSeq, content, timeMs)
    }

    /**
     * 更新预览计时（由 AiRecordBaseVmSingle 驱动，供 Activity 观察）
     * 预览页面最长 3 分钟
     */
    fun updatePreviewElapsedTime(seconds: Long) {
        // Stores the tick locally for upload timestamps, publishes it, and passes it on to the
        // singleton for the service. Expiry is signalled when seconds equals 180 and the flag is
        // not already true.
        previewElapsedSeconds = seconds
        _previewElapsedSecondsLiveData.postValue(previewElapsedSeconds)
        //同步时间给服务使用
        AiRecordBaseVmSingle.instance.updateElapsedSeconds(seconds)
        // 预览模式时间校验（3分钟）
        if (seconds == 180L && _isPreviewExpiredLiveData.value != true) {
            _isPreviewExpiredLiveData.postValue(true)
        }
    }

    /**
     * 同步预览状态
     */
    fun syncPreviewState() {
        // Reads the singleton's counter and publishes it with setValue, so this must be called on
        // the main thread.
        val seconds = AiRecordBaseVmSingle.instance.previewElapsedSeconds
        previewElapsedSeconds = seconds
        _previewElapsedSecondsLiveData.value = seconds
    }

    /**
     * Handles a summary request for the item being transcribed now. If the turn has already ended,
     * the request is sent at once; otherwise onSeqEnded sends it later through markTurnEnd. A
     * second press for the same seq before its summary arrives is ignored.
     */
    private fun judgeSummary() {
        val liveItem = AiRecordBaseVmSingle.instance.currentItem
        if (liveItem != null) {
            if (!pendingMarks.add(liveItem.seq)) {
                Logger.d("AiRecordRecordingVm judgeSummary: seq=${liveItem.seq} already in pending, ignore")
                return
            }
            Logger.d("AiRecordRecordingVm judgeSummary: add seq=${liveItem.seq} to pendingMarks, size=${pendingMarks.size}")
            addMarkerStart(liveItem.seq)
            if (liveItem.turnEnd) {
                addSummery(liveItem.seq)
            }
        }
    }

    /**
     * Uses the context JSON from the caller rather than rebuilding it from the current list. It
     * sends at once without waiting for the turn to end, and shares the duplicate guard with
     * judgeSummary.
     */
    fun retrySummary(seq: Int, contextJson: String) {
        if (!pendingMarks.add(seq)) {
            Logger.d("AiRecordRecordingVm retrySummary: seq=$seq already in pending, ignore")
            return
        }
        AiRecordBaseVmSingle.instance.transcriptionList.indexOfFirst { it.seq == seq }
            .takeIf { it >= 0 }?.let {
                AiRecordBaseVmSingle.instance.transcriptionList[it].summary =
                    BaseApplication.appContext?.getString(R.string.str_recording_summary_generating)
                        .toString()
                AiRecordBaseVmSingle.instance.notifyItemChanged(it)
            }
        sendInsightTrigger(seq, contextJson, previewElapsedSeconds * 1000)
        Logger.d("AiRecordRecordingVm retrySummary: seq=$seq executed, pendingMarks size=${pendingMarks.size}")
    }

    /**
     * Only seqs the user asked to summarize are sent when their turn ends. Other turn ends are
     * ignored.
     */
    private fun markTurnEnd(seq: Int) {
        if (pendingMarks.contains(seq)) {
            Logger.d("AiRecordRecordingVm markTurnEnd: seq=$seq turn ended, execute summary")
            addSummery(seq)
        }
    }

    fun sendUploadImage(imageUrl: String, executionSeq: Int) {
        // Timestamps the image with elapsed recording milliseconds and attaches the conversation
        // id set by conversionIdBack. The id is empty until that callback arrives.
        AiRecordBaseVmSingle.instance.uploadImage(imageUrl, executionSeq, curConversationId, previewElapsedSeconds * 1000)
    }

    /**
     * Both audioTimeMs and timeMs come from the preview counter. For example, 42 seconds gives
     * 42000 for both. The conversation id is empty until conversionIdBack runs, and results are
     * only logged.
     */
    fun offlineUpload(instructionType: String, contentType: String, content: String, executionSeq: Int) {
        controlService.markConversation(
            curConversationId,
            AiRecordOffLineUploadData(
                conversationId = curConversationId,
                deviceId = deviceDto?.sn,
                instructionType = instructionType,
                contentType = contentType,
                content = content,
                executionSeq = executionSeq,
                audioTimeMs = previewElapsedSeconds * 1000,
                timeMs = previewElapsedSeconds * 1000
            )
        ).subscribe(object : RxSubscriber<AiRecordOfflineUploadResponse>() {
            override fun onSuccess(t: AiRecordOfflineUploadResponse?) {
                Logger.d("offlineUpload success: ${GsonUtils.toJsonString(t)}")
            }

            override fun onError(ex: ResponseThrowable?) {
                Logger.d("offlineUpload error: ${ex?.message}")

            }
        })
    }

    private val _rightsRefreshCanResumeLiveData = MutableLiveData<Boolean>()
    /**
     * Receives false when refreshRightsLevel's query fails.
     */
    val rightsRefreshCanResumeLiveData: LiveData<Boolean> = _rightsRefreshCanResumeLiveData

    private val _rightsRefreshLevelLiveData = MutableLiveData<Boolean>()
    /**
     * True when refreshRightsLevel finds userRightsLevel equal to 0.
     */
    val rightsRefreshLevelLiveData: LiveData<Boolean> = _rightsRefreshLevelLiveData

    //权限就绪后开始录音
    fun startRecordingAfterPermissionsReady(context: FragmentActivity) {
        // Runs the same steps as requestOverlayPermission's granted branch, without checking the
        // permission again. It is meant for a caller that has already confirmed the permission.
        mHasOverlayPermission = true
        pendingOverlayPermission = false
        AiRecordForegroundService.startService(context)
    }

    //开始录音或权益检测
    fun startRecordingSession(context: FragmentActivity) {
        // Registering first means recording state, tick and transcription callbacks reach this
        // instance before any recording starts.
        AiRecordBaseVmSingle.instance.addListener(this)
        if (isRecordPage) {
            // 先检查悬浮窗权限
            startRecord(context)
        } else {
            // Outside the recording page the session is attached, not started. Rights are then
            // checked unless the singleton says to skip the check.
            AiRecordForegroundService.attachService(context)
            if (AiRecordBaseVmSingle.instance.shouldSkipRightsCheck()) {
                Logger.d("${getClassSimpleName()} start not check rights")
                return
            }
            // Paused session: the rights dialog is shown only when rights have expired, and
            // recording resumes only if the renewed check says they are no longer expired. If
            // rights are not expired, nothing else happens here.
            if (AiRecordBaseVmSingle.instance.isPaused()) {
                Logger.d("${getClassSimpleName()} onPaused, start check rights")
                checkRightsExpiration { isExpired ->
                    if (isExpired) {
                        //显示充值弹框
                        showRightsDialog(context, null) { isExpired2 ->
                            if (!isExpired2) {
                                resumeRecord()
                            }
                        }
                    }
                }
            } else {
                // Running session: rights still expired after the dialog close the activity.
                // Otherwise recording starts through the permission checks in startRecord.
                Logger.d("${getClassSimpleName()} start check rights")
                checkRightsExpiration { isExpired ->
                    if (isExpired) {
                        showRightsDialog(context, null) { isExpired2 ->
                            if (isExpired2) {
                                context.finish()
                            } else {//没有过期开始录音
                                startRecord(context)
                            }
                        }
                    } else {//没有过期开始录音
                        startRecord(context)
                    }
                }
            }
        }
    }

    /**
     * When both microphone and overlay permissions are granted, the foreground service starts
     * directly. Otherwise the microphone is requested first, and the overlay request follows only
     * after the microphone is granted.
     */
    private fun startRecord(context: FragmentActivity) {
        val hasRecord = checkRecordPermission()  // 录音权限
        val hasOverlay = checkOverlayPermission(context)  // 悬浮窗权限
        if (hasRecord && hasOverlay) {
            // 权限已就绪，开始录音
            mHasRecordPermission = true
            mHasOverlayPermission = true
            AiRecordForegroundService.startService(context)
            return
        }
        if (!hasRecord) {
            // The four strings are passed to the permission dialog. The lambda receives whether
            // RECORD_AUDIO was granted.
            PermissionResolveManager.applyPermissions(
                context,
                context.getString(R.string.str_base_want_mic),
                context.getString(R.string.str_grant_device_mic_permission),
                context.getString(R.string.str_not_access),
                context.getString(R.string.str_access),
                { isGranted ->
                    if (isGranted) {
                        mHasRecordPermission = true
                        requestOverlayPermission(context)
                    } else {
                        mHasRecordPermission = false
                        // A denial sends the user to the app's microphone setting screen instead
                        // of asking again.
                        PermissionSettingUtils.goRecordPermissionSetting()
                    }
                    // Published after either result, so the activity can reflect a grant or a
                    // denial.
                    _hasRecordPermissionLiveData.setValue(mHasRecordPermission)
                },
                Manifest.permission.RECORD_AUDIO
            )
        } else {
            // 录音权限已有，直接请求悬浮窗权限
            requestOverlayPermission(context)
        }
    }

    companion object {
        /**
         * The preview limit in seconds, the same value updatePreviewElapsedTime compares against.
         */
        const val PREVIEW_MAX_SECONDS = 180L
    }
}
