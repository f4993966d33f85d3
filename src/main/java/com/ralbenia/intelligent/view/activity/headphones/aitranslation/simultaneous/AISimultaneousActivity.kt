package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.manager.JumpPermissionManagement
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.NetWorkStatusEvent
import com.base.baseus.utils.PermissionUtils
import com.base.baseus.utils.StatSDKWrapper
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.popwindow.AuthorityPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.helper.PhoneStateHelper
import com.base.module_common.bean.PhoneStateEvent
import com.base.module_common.enums.PhoneStateEnum
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.extension.setClickableSpan
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.WeakNetworkDetectorManager
import com.base.module_common.service.BleService
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.control.ai.AiTranslatedLanguage
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiSimultaneousBinding
import com.ralbenia.intelligent.service.AudioRecordForegroundService
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.PollingManager
import com.ralbenia.intelligent.view.activity.headphones.dialog.LanguageChoosePopWindow
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.AiSimultaneousTranslationViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/AISimultaneousActivity", name = "同生传译对话页")
class AISimultaneousActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    LanguageChoosePopWindow.OnSelectLanguageListener {

    private lateinit var mViewBinding: ActivityAiSimultaneousBinding
    private val viewModel by viewModels<AiSimultaneousTranslationViewModel>()

    private var languageList: List<AiTranslatedLanguage>? = null
    private lateinit var pollingManager: PollingManager
    private var needRightsRefresh: Boolean = false
    private var sceneType: Int = 1
    /**
     * The shortest time, in milliseconds, a recording runs before a pause from the play button
     * takes effect.
     */
    private val minRecordInterval: Long = 500L
    override fun getLayoutId(): Int {
        return R.layout.activity_ai_simultaneous
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getPageName(): String {
        return QtConstant.QtPageCode.AI_SIMULTANEOUS
    }

    override fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        super.onSubscribeNoNetWork(noNetEvent)
        mViewBinding.tvExceptionNotice.text = getString(R.string.str_net_exception)
        mViewBinding.tvExceptionNotice.visibility = if (!noNetEvent.isConnected) View.VISIBLE else View.GONE
        mViewBinding.viewInterrupt.visibility = if (!noNetEvent.isConnected) View.VISIBLE else View.GONE
        // Losing the network ends translation, clears state and puts the role back to 1.
        if (!noNetEvent.isConnected) {
            viewModel.stopTranslation()
            viewModel.resetState()
            viewModel.roleLiveData.value = 1
        }
        if (noNetEvent.isConnected) {
            showBluetoothDisconnected()
            // Languages are reloaded on reconnect only if the first load did not finish.
            if (!viewModel.languageConfigLoaded.getValue()) {
                initData()
            }
        }
        // This runs last, so an ongoing call's notice replaces the network or Bluetooth text.
        showCallInterruptNotice()
    }

    private var startTime: Long = 0L
    override fun onResume() {
        super.onResume()
        safeRegisterEventBus()
        showCallInterruptNotice()
        loadDeviceInfo()
        startWeakNetworkDetectionIfRecording()
        // Only when the pay page was opened from the rights hint is its stop reported, once, on
        // return.
        if (needRightsRefresh) {
            needRightsRefresh = false
            AiTranslatedRightManager.reportPayPageStop(device?.model, device?.sn)
        }
    }

    private fun safeRegisterEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun startWeakNetworkDetectionIfRecording() {
        if (viewModel.isRecording()) {
            initWeakNetworkDetector()
        }
    }

    override fun isNeedBluetoothReceiver(): Boolean = true
    override fun receiveBluetoothState(isConnect: Boolean, sn: String) {
        // Events for other devices are ignored.
        if (sn == device?.sn) {
            mViewBinding.tvExceptionNotice.text = getString(R.string.str_bluetooth_disconnected)
            mViewBinding.tvExceptionNotice.visibility = if (!isConnect) View.VISIBLE else View.GONE
            mViewBinding.viewInterrupt.visibility = if (!isConnect) View.VISIBLE else View.GONE
            // The flag is kept in sync here so showBluetoothDisconnected reflects the latest
            // state.
            earpodDisconnected = !isConnect
            viewModel.updateConnectState(isConnect)
            if (!isConnect) {
                lifecycleScope.launch {
                    viewModel.pauseRecording()
                    viewModel.roleLiveData.value = 1
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneStateEvent(event: PhoneStateEvent) {
        // For SCO disconnect events, the current device's model and sn are filled in, so the
        // helper can compare the event against mSn.
        val isScoDisconnect = event.scoDisconnect == true
        // 如果是因 SCO 连接断开触发的事件，使用当前设备的 event Model和Sn
        if (isScoDisconnect) {
            event.deviceModel = this@AISimultaneousActivity.device?.model
            event.deviceSn = this@AISimultaneousActivity.device?.sn
        }
        // 使用工具类处理电话状态事件
        val isRecording = viewModel.isRecording()
        PhoneStateHelper.handlePhoneStateEvent(
            isRecording = isRecording,
            event = event,
            mSn = this@AISimultaneousActivity.device?.sn,
            onCallStart = {
                // 电话开始时的回调
                onPhoneCallStart()
            },
            onCallEnd = {
                // 电话结束时的回调
                onPhoneCallEnd()
            }
        )
    }

    override fun onEvent() {
        mViewBinding.realTimeToolbar.setOnLeftClickListener { _: View ->
            viewModel.stopTranslation()
            viewModel.release()
            finish()
        }
        mViewBinding.topStrText.setTriggerClick {
            showLanguageChooser(isMyLanguage = false)
        }
        mViewBinding.middleStrText.setTriggerClick {
            showLanguageChooser(isMyLanguage = true)
        }
        mViewBinding.playIcon.setTriggerClick {
            // With no time remaining, the tap leads to the subscription flow instead of recording.
            if (!viewModel.isTimeRemaining()) {
                /*订阅权益*/
                viewModel.subscribeRights(context = this, model = device?.model, sn = device?.sn)
                return@setTriggerClick
            }
            if (viewModel.isRecording()) {
                /*暂停录音*/
                lifecycleScope.launch {
                    // Pausing is held back until at least minRecordInterval has passed since
                    // startTime. For example, a tap 200 ms after starting waits another 300 ms,
                    // and a tap after 800 ms pauses at once.
                    val elapsed = System.currentTimeMillis() - startTime
                    if (elapsed < minRecordInterval) {
                        delay(minRecordInterval - elapsed)
                    }
                    viewModel.pauseRecording()
                }
            } else {
                starRecordWithCheckPermission(sceneType)
            }
        }
        // While the interrupt overlay is shown, it consumes every touch except those inside the
        // toolbar's back icon, so the user can still leave. If leftIconIv is null the rect stays
        // empty and every touch is consumed.
        mViewBinding.viewInterrupt.setOnTouchListener { _, event ->
            val leftIconIv = mViewBinding.realTimeToolbar.leftIconIv
            val rect = Rect()
            leftIconIv?.getGlobalVisibleRect(rect)
            // Raw coordinates are screen-based, matching the global visible rect of the icon.
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            // 返回按钮区域外的触摸被拦截
            return@setOnTouchListener !rect.contains(x, y)
        }
    }

    private fun onPhoneCallStart() {
        lifecycleScope.launch {
            viewModel.pauseRecording()
        }
        mViewBinding.tvExceptionNotice.text = getString(R.string.str_audio_session_interrupted_tip)
        mViewBinding.tvExceptionNotice.visibility = View.VISIBLE
        mViewBinding.viewInterrupt.visibility = View.VISIBLE
    }

    private fun onPhoneCallEnd() {
        mViewBinding.tvExceptionNotice.text = ""
        mViewBinding.tvExceptionNotice.visibility = View.GONE
        mViewBinding.viewInterrupt.visibility = View.GONE
    }

    fun starRecordWithCheckPermission(sceneType: Int) {
        val onPermissionResultListener = object : PermissionUtils.OnPermissionResultListener {
            override fun onDeniedListener() {
                onPermissionDenied()
            }

            override fun onSuccessListener() {
                // A permission result can arrive while the page is closing; recording is not
                // started then.
                if (isFinishing) return
                lifecycleScope.launch {
                    // The timestamp is taken just before recording starts, so the minimum-interval
                    // check on pause measures from this moment.
                    startTime = System.currentTimeMillis()
                    viewModel.startRecording(sceneType)
                }
            }
        }

        // From API 34 a microphone foreground service also needs FOREGROUND_SERVICE_MICROPHONE, so
        // both permissions are requested together.
        if (Build.VERSION.SDK_INT >= 34) {
            PermissionUtils.getInstance().requestPermissionsWithDialog(
                this, getString(R.string.str_base_want_mic),
                getString(R.string.str_grant_device_mic_permission),
                getString(R.string.str_not_access),
                getString(R.string.str_access), onPermissionResultListener,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.FOREGROUND_SERVICE_MICROPHONE
            )
        } else {
            PermissionUtils.getInstance().requestPermissionsWithDialog(
                this, getString(R.string.str_base_want_mic),
                getString(R.string.str_grant_device_mic_permission),
                getString(R.string.str_not_access),
                getString(R.string.str_access), onPermissionResultListener,
                Manifest.permission.RECORD_AUDIO
            )
        }
    }

    private fun onPermissionDenied() {
        //第二次拒绝后引导去设置页开启麦克风权限
        if (MMKVUtils.getInt("record_audio_permission", 0) >= 1) {
            PopWindowUtils.showAuthorityPopWindow(
                this,
                resources.getString(R.string.str_access_to_mic),
                resources.getString(R.string.str_grant_device_mic_permission),
                resources.getString(R.string.str_ai_cancel),
                resources.getString(R.string.str_ai_gosetting),
                object : AuthorityPopWindow.OnSureListener {
                    override fun onSure() {
                        JumpPermissionManagement.getInstance().goToPermissionSetting(this@AISimultaneousActivity)
                    }

                    override fun onCancel() {}
                })
            return
        }
        // Only the first denial reaches here; it marks that one denial has happened.
        MMKVUtils.putInt("record_audio_permission", 1)
    }

    /*开启服务*/
    private var recordJob: Job? = null
    fun startRecordingService() {
        lifecycleScope.launch {
            if (viewModel.isRecording()) {
                try {
                    // Cancelling a pending delayed stop comes first, so the service just started
                    // is not stopped by an earlier pause.
                    recordJob?.cancel();recordJob = null
                    val serviceIntent = Intent(applicationContext,
                        AudioRecordForegroundService::class.java)
                    startForegroundService(serviceIntent)
                } catch (e: Exception) {
                    Logger.d("startRecordingService error: ${e.message}")
                }
            }
        }
    }

    override fun defaultBackPressed() {
        handleBackPressed()
    }

    private fun handleBackPressed() {
        Logger.d("${getClassSimpleName(this)} onBackPressed")
        viewModel.stopTranslation()
        viewModel.release()
    }

    override fun isUseBackPressedDispatcher(): Boolean = true

    /*停止录音服务，非立即停止时延时5秒*/
    fun stopRecordService(immediately: Boolean = false) {
        if (immediately) {
            // Any pending delayed stop is dropped before the service is stopped directly.
            recordJob?.cancel();recordJob = null
            stopRecordForegroundService()
        } else {
            // A delayed stop that is already pending keeps its original 5-second deadline instead
            // of being restarted.
            if (recordJob?.isActive == true) return
            // The job is stored so startRecordingService or an immediate stop can cancel it.
            // Resuming within 5 seconds therefore keeps the service running.
            recordJob = lifecycleScope.launch {
                delay(5000)
                stopRecordForegroundService()
            }
        }
    }

    fun stopRecordForegroundService() {
        try {
            val serviceIntent = Intent(applicationContext,
                AudioRecordForegroundService::class.java)
            stopService(serviceIntent)
        } catch (e: Exception){
            Logger.d("stopRecordService error: ${e.message}")
        }
    }

    private fun initLiveData() {
        viewModel.countDownTimeWrap.getLiveData().observe(this, this::updateResultText)
        viewModel.countDownFinishWrap.getLiveData().observe(this, this::handleConnectionChange)
        viewModel.languageConfigLoaded.getLiveData().observe(this) {
            if (it) {
                languageList = viewModel.langList
                syncSelectedLanguages()
            }
        }
        // In role 1 the listener texts are shown. The original goes through showRightsHint so its
        // open-rights text becomes a link.
        viewModel.listenerOriginalWrap.getLiveData().observe(this) { text ->
            if (viewModel.roleLiveData.value == 1) {
                showRightsHint(mViewBinding.tvTopText, text)
            }
        }
        viewModel.listenerTranslatedWrap.getLiveData().observe(this) { text ->
            if (viewModel.roleLiveData.value == 1) {
                updateMiddleTextMode1(text)
            }
        }
        // In role 2 the speaker texts are shown, with the original in the middle view and the
        // translation on top.
        viewModel.speakerOriginalWrap.getLiveData().observe(this) { text ->
            if (viewModel.roleLiveData.value == 2) {
                updateMiddleTextMode2(text)
            }
        }
        viewModel.speakerTranslatedWrap.getLiveData().observe(this) { text ->
            if (viewModel.roleLiveData.value == 2) {
                updateTopTextMode2(text)
            }
        }
        viewModel.selectedLanguages.observe(this) {
            refreshLanguageLabels()
        }
        // Only real role changes are logged. Repeated resets of the role to 1 do not produce
        // duplicate events.
        Transformations.distinctUntilChanged(viewModel.roleLiveData).observe(this) { role ->
            device?.let {
                val event = if (role == 1) {
                    "app_device_translate_real_listen"
                } else {
                    "app_device_translate_real_speak"
                }
                StatSDKWrapper.init(this).logEventWithExtra(
                    it.model,
                    it.sn,
                    CommonEvent(System.currentTimeMillis(), event)
                )
            }
        }
        // This observer owns the side effects of recording. Starting runs the foreground service,
        // onStartRecording and weak-network detection. Stopping resets the role, schedules the
        // delayed service stop, releases the view model and stops detection.
        viewModel.recordingState.observe(this) { isRecording ->
            if (isRecording) {
                mViewBinding.playIcon.setImageResource(R.mipmap.icon_phone_record_pause)
                startRecordingService()
                viewModel.onStartRecording()
                initWeakNetworkDetector()
            } else {
                mViewBinding.playIcon.setImageResource(R.mipmap.icon_phone_record_start)
                viewModel.roleLiveData.value = 1
                stopRecordService()
                viewModel.release()
                WeakNetworkDetectorManager.stopDetect()
            }
        }
    }

    private fun showRightsHint(view: TextView, msg: String) {
        val strOpenRight = getString(R.string.str_open_rights)

        (view).setClickableSpan(
            fullText = msg,
            clickText = strOpenRight,
            clickTextColor = getColor(R.color.c_ff5500)
        ) {
            // This marks that the next onResume must report the pay page stop.
            needRightsRefresh = true
            AiTranslatedRightManager.setStartTime(System.currentTimeMillis())
            AiTranslatedRightManager.openMemberAlipayPage(device?.model, device?.sn)
        }
        textViewAutoScroll(mViewBinding.tvTopText)
    }

    private fun updateMiddleTextMode1(text: String) {
        if (viewModel.roleLiveData.value == 1) {
            mViewBinding.tvMiddleText.text = text
            textViewAutoScroll(mViewBinding.tvMiddleText)
        }
    }

    private fun updateMiddleTextMode2(text: String) {
        if (viewModel.roleLiveData.value == 2) {
            mViewBinding.tvMiddleText.text = text
            textViewAutoScroll(mViewBinding.tvMiddleText)
        }
    }

    private fun updateTopTextMode2(text: String) {
        if (viewModel.roleLiveData.value == 2) {
            mViewBinding.tvTopText.text = text
            textViewAutoScroll(mViewBinding.tvTopText)
        }
    }

    /**
     * The view model wrappers are emptied too, so observers don't write stale text back into the
     * views.
     */
    fun clearTexts() {
        mViewBinding.tvTopText.text = ""
        mViewBinding.tvMiddleText.text = ""
        viewModel.listenerOriginalWrap.setValue("")
        viewModel.listenerTranslatedWrap.setValue("")
        viewModel.speakerOriginalWrap.setValue("")
        viewModel.speakerTranslatedWrap.setValue("")
    }

    private fun updateResultText(result: String) {
        mViewBinding.remainingTimeText.text = result
    }

    /**
     * A true value from the countdown-finish wrapper pauses recording and resets the role to 1.
     */
    private fun handleConnectionChange(success: Boolean) {
        if (success) {
            lifecycleScope.launch {
                viewModel.pauseRecording()
                viewModel.roleLiveData.value = 1
            }
        }
    }

    fun textViewAutoScroll(textView: TextView) {
        lifecycleScope.launch {
            // Before the text has been laid out there is no layout, and scrolling is skipped.
            val layout = textView.layout ?: return@launch
            // The scroll offset is the bottom of the last line minus the view height. For example,
            // text 900 px tall in a 300 px view scrolls to 600. Shorter text clamps to 0.
            val scrollY = layout.getLineTop(textView.lineCount) - textView.height
            textView.scrollTo(0, if (scrollY > 0) scrollY else 0)
        }
    }

    /**
     * Device and disconnect state are read once when the activity is created. earpodDisconnected
     * is updated later by receiveBluetoothState.
     */
    private var device: HomeAllBean.DevicesDTO? = DeviceInfoModule.getInstance().currentDevice
    private var earpodDisconnected: Boolean = DeviceInfoModule.getInstance().isEarpodDisconnect
    override fun onInitView(savedInstanceState: Bundle?) {
        mViewBinding = ActivityAiSimultaneousBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        viewModel.initConnectState(!DeviceInfoModule.getInstance().isEarpodDisconnect)
        // If a call is already in progress when the page opens, an INCOMING event is replayed so
        // the page starts in its interrupted state.
        if (BleService.isPhoneCalling) {
            onPhoneStateEvent(PhoneStateEvent(PhoneStateEnum.INCOMING, device?.model, device?.sn, false))
        }
        setupTextView(mViewBinding.tvTopText)
        setupTextView(mViewBinding.tvMiddleText)
        initGuide()
        initLiveData()
        initIntent()
        initData()
        showBluetoothDisconnected()
        initPollingManager()
    }

    private fun initPollingManager() {
        pollingManager = PollingManager(onPollingLoop = {
            Logger.c("${getClassSimpleName(this@AISimultaneousActivity)} 5min is complete")
            viewModel.refreshSession {
                // After the session is refreshed, recording is started again with the current
                // sceneType.
                lifecycleScope.launch(Dispatchers.c()) { viewModel.startRecording(sceneType) }
            }
        })
        pollingManager.bindLifecycle(lifecycle)
    }

    private fun initWeakNetworkDetector() {
        WeakNetworkDetectorManager.startDetect(context = this) { quality, delay ->
            Logger.c("WeakNetworkDetectorManager quality: $quality, delay: $delay ms")
            when (quality) {
                WeakNetworkDetectorManager.NetworkQuality.BAD, WeakNetworkDetectorManager.NetworkQuality.WEAK -> toastShow(R.string.str_poor_network)
                WeakNetworkDetectorManager.NetworkQuality.NORMAL -> {}
                WeakNetworkDetectorManager.NetworkQuality.GOOD -> {}
            }
        }
    }

    private fun showCallInterruptNotice() {
        if (PhoneStateHelper.isInCall()) {
            mViewBinding.tvExceptionNotice.text = getString(R.string.str_audio_session_interrupted_tip)
            mViewBinding.tvExceptionNotice.visibility = View.VISIBLE
            mViewBinding.viewInterrupt.visibility = View.VISIBLE
        }
    }

    private fun loadDeviceInfo() {
        // A missing device sends empty strings for model and sn.
        viewModel.queryRights(device?.model ?: "", device?.sn ?: "")
    }

    private fun showBluetoothDisconnected() {
        if (earpodDisconnected) {
            mViewBinding.tvExceptionNotice.text = getString(R.string.str_bluetooth_disconnected)
            mViewBinding.tvExceptionNotice.visibility = View.VISIBLE
            mViewBinding.viewInterrupt.visibility = View.VISIBLE
        }
    }

    private fun showLanguageChooser(isMyLanguage: Boolean) {
        // The chooser does nothing until both a selected pair and the loaded language list exist.
        val languages = viewModel.selectedLanguages.value ?: return
        val list = languageList ?: return
        pushDialog(
            LanguageChoosePopWindow(
                this, languages.second, languages.first, isMyLanguage,
                getString(R.string.str_source_language),
                getString(R.string.str_target_language)
            ).setLanguageList(list).setOnSelectLanguageListener(this).show()
        )
    }

    fun syncSelectedLanguages() {
        languageList?.let { langs ->
            var leftLanguage: AiTranslatedLanguage? = null
            var rightLanguage: AiTranslatedLanguage? = null
            for (lang in langs) {
                // Selected languages are matched by languageId, so the pair is replaced by the
                // instances from the loaded list.
                if (lang.languageId == viewModel.selectedLanguages.value?.first?.languageId) {
                    leftLanguage = lang
                } else if (lang.languageId == viewModel.selectedLanguages.value?.second?.languageId) {
                    rightLanguage = lang
                }
            }
            // The pair is only replaced when both ids are found; otherwise the current selection
            // stays.
            if (leftLanguage != null && rightLanguage != null) {
                viewModel.selectedLanguages.value = Pair(leftLanguage, rightLanguage)
            }
        }
    }

    fun refreshLanguageLabels() {
        viewModel.selectedLanguages.value?.let {
            // Labels are updated only for roles 1 and 2; any other role leaves them as they are.
            when (viewModel.roleLiveData.value) {
                1, 2 -> {
                    mViewBinding.topStrText.text = it.first.languageContent
                    mViewBinding.middleStrText.text = it.second.languageContent
                }
            }
        }
    }

    private var guideShowing = true
    private var showGuideFlag = true
    fun initGuide() {
        // A null device puts the text "null" into the key for model and sn.
        val showKey = "${device?.model}${device?.sn}ai_simultaneous_guide_key"
        showGuideFlag = MMKVUtils.getBoolean(showKey, true)
        //第一次进入
        if (showGuideFlag) {
            val key = "${device?.model}${device?.sn}ai_simultaneous_guide_key"
            MMKVUtils.putBoolean(key, false)
        } else {
            mViewBinding.playGuidanceIcon.visibility = View.GONE
            return
        }
        //当第一次进入的时候，关闭掉：模式选择页面
        AppManager.getInstance().finishActivity(
            AppManager.getInstance().findActivity(
                AISimultaneousModelActivity::class.java))

        //第一步：设置页面录音按钮高亮，增加文字说明；
        guideShowing = true
        //点击空白处，无反应，防止穿透
        mViewBinding.coverGuidanceView.visibility = View.VISIBLE
        mViewBinding.playGuidanceIcon.visibility = View.VISIBLE
        mViewBinding.maskGuidanceLayout1.visibility = View.VISIBLE
        mViewBinding.coverGuidanceView.isClickable = true
        // An empty listener on the clickable cover stops taps from reaching the views underneath
        // while the guide is up.
        mViewBinding.coverGuidanceView.setOnClickListener {  }
        mViewBinding.nextGuidanceText1.setOnClickListener {
            mViewBinding.playGuidanceIcon.visibility = View.GONE
            mViewBinding.maskGuidanceLayout1.visibility = View.GONE
            mViewBinding.maskGuidanceLayout2.visibility = View.GONE
            mViewBinding.titleMaskIcon.visibility = View.GONE
            mViewBinding.titleNoticeMaskIcon.visibility = View.GONE
            //第三步：开始与暂停按钮高亮
            showIdleState()
            // The second "next" button ends the guide the same way.
            mViewBinding.nextGuidanceText2.setOnClickListener { showIdleState() }
        }
    }

    fun showIdleState() {
        mViewBinding.coverGuidanceView.visibility = View.GONE
        mViewBinding.playGuidanceIcon.visibility = View.GONE
        mViewBinding.maskGuidanceLayout1.visibility = View.GONE
        mViewBinding.maskGuidanceLayout2.visibility = View.GONE
        mViewBinding.titleMaskIcon.visibility = View.GONE
        mViewBinding.titleNoticeMaskIcon.visibility = View.GONE
        mViewBinding.playIcon.visibility = View.VISIBLE
        //取消点击事件
        mViewBinding.coverGuidanceView.isClickable = false
        // Clearing the listener and clickability lets touches reach the page again once the guide
        // is gone.
        mViewBinding.coverGuidanceView.setOnClickListener(null)
        guideShowing = false
    }

    fun setupTextView(textView: TextView) {
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.isVerticalScrollBarEnabled = true
        textView.setHorizontallyScrolling(false)
    }

    private fun initData() {
        viewModel.loadLanguages()
    }

    override fun onStop() {
        super.onStop()
        WeakNetworkDetectorManager.stopDetect()
    }

    private fun initIntent() {
        // Without a "scene_key" extra the scene type is 3.
        viewModel.setSceneType(intent.getIntExtra("scene_key", 3))
        viewModel.setTranslateMode(2)
        viewModel.roleLiveData.value = 1
    }

    override fun onDestroy() {
        super.onDestroy()
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
        viewModel.release()
        // Stopping immediately also cancels any pending 5-second delayed stop.
        stopRecordService(immediately = true)
        BsChatSingleton.getInstance().switchToSpeaker(this, false)
        BsChatSingleton.getInstance().setSourceType(1)
        WeakNetworkDetectorManager.stopDetect()
        // The polling manager is unbound and reset, so no refresh loop outlives the page.
        pollingManager.unbindLifecycle(lifecycle)
        pollingManager.resetPolling()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeLogoutEvent(loginOutEvent: LoginOutEvent?) {
        loginOutEvent?.run {
            viewModel.stopTranslation()
            viewModel.resetState()
            viewModel.roleLiveData.value = 1
        }
    }

    override fun confirmLanguage(leftLanguage: AiTranslatedLanguage, rightLanguage: AiTranslatedLanguage, isChange: Boolean) {
        Logger.c("${getClassSimpleName(this)} leftLanguage: $leftLanguage, rightLanguage: $rightLanguage, isChange: $isChange")
        if (isChange) {
            lifecycleScope.launch {
                // The dialog stays up while recording pauses, the language is switched, the role
                // is reset and the texts are cleared, in that order.
                showDialog()
                viewModel.pauseRecording()
                viewModel.switchLanguage(leftLanguage, rightLanguage)
                viewModel.roleLiveData.value = 1
                clearTexts()
                dismissDialog()
            }
        }
    }
}
