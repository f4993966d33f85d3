/*
 * Runs the simultaneous-translation conversation screen for the current earphone device. It loads
 * supported languages, lets the user pick a language pair, starts and stops recording through
 * AiSimultaneousTranslationViewModel, and shows the live original and translated text. The view
 * model's LiveData drive the UI: the recording state toggles the play icon, the foreground audio
 * service, the countdown and weak-network checks, and text streams are shown only when they match
 * the current role value (1 or 2). Network loss, Bluetooth disconnects, phone calls, logout and
 * the countdown finishing all stop recording; the first three also show a notice with an overlay
 * that blocks touches except over the back icon. onInitView must run first because it creates
 * mViewBinding, which every other handler uses.
 */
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
import androidx.lifecycle.distinctUntilChanged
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
import com.base.valvodex.utils.PermissionUtils
import com.base.valvodex.utils.StatSDKWrapper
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

/**
 * Registered under this path so the router can open the screen by path string.
 */
@Route(path = "/control_center/activities/AISimultaneousActivity", name = "同生传译对话页")
class AISimultaneousActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    LanguageChoosePopWindow.OnSelectLanguageListener {

    /**
     * Assigned at the start of onInitView; reading it before then throws, so no view handler may
     * run earlier.
     */
    private lateinit var mViewBinding: ActivityAiSimultaneousBinding
    /**
     * Activity-scoped view model holding recording state, the selected language pair, the role
     * value and the four text streams; it survives configuration changes.
     */
    private val viewModel by viewModels<AiSimultaneousTranslationViewModel>()

    /**
     * Filled only once the view model reports the language config loaded; while it is null,
     * showLanguageChooser and syncSelectedLanguages do nothing.
     */
    private var languageList: List<AiTranslatedLanguage>? = null
    /**
     * Created in initPollingManager from onInitView; onDestroy unbinds and stops it, so it must be
     * set before destruction.
     */
    internal lateinit var pollingManager: PollingManager
    /**
     * Set when the user taps the open-rights link; the next onResume clears it and reports that
     * the pay page was left, so one report is sent per tap.
     */
    private var needRightsRefresh: Boolean = false
    /**
     * Scene passed to startSessionAndRecord from the play button and the polling tick; it stays 1
     * here, while initIntent gives the view model the intent's scene_key separately.
     */
    private var sceneType: Int = 1
    /**
     * Shortest time a recording runs before a pause tap takes effect; a tap 200 ms after start
     * waits another 300 ms before stopping.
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

    /**
     * On loss of network it shows the network notice and overlay, stops recording and the
     * countdown, and returns the role to 1. On reconnect it hides them, re-applies the Bluetooth
     * notice and reloads languages if they never loaded. The call-notice check runs last so an
     * ongoing call's text wins over the network text.
     */
    override fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        super.onSubscribeNoNetWork(noNetEvent)
        mViewBinding.tvExceptionNotice.text = getString(R.string.str_net_exception)
        mViewBinding.tvExceptionNotice.visibility = if (!noNetEvent.isConnected) View.VISIBLE else View.GONE
        mViewBinding.viewInterrupt.visibility = if (!noNetEvent.isConnected) View.VISIBLE else View.GONE
        if (!noNetEvent.isConnected) {
            viewModel.stopRecord()
            viewModel.cancelCountDown()
            viewModel.getRoleLiveData().value = 1
        }
        if (noNetEvent.isConnected) {
            showBluetoothDisconnected()
            // A null loaded value counts as not loaded, so the reload also runs when no result
            // ever arrived.
            if (viewModel.getLanguageConfigLoaded().value != true) {
                initData()
            }
        }
        showCallInterruptNotice()
    }

    /**
     * Stamped in onGranted just before the session starts; the pause tap measures
     * minRecordInterval from it.
     */
    internal var startTime: Long = 0L
    /**
     * Repeats the event registration, re-shows the call notice and refreshes the usage time for
     * the current device. It also restarts weak-network detection while recording, since onStop
     * stops that detector.
     */
    override fun onResume() {
        super.onResume()
        safeRegisterEventBus()
        showCallInterruptNotice()
        loadDeviceInfo()
        startWeakNetworkDetectionIfRecording()
        if (needRightsRefresh) {
            needRightsRefresh = false
            // Empty model and serial strings are passed when no device is known.
            AiTranslatedRightManager.reportPayPageStop(device?.model ?: "", device?.sn ?: "")
        }
    }

    /**
     * EventBus throws if one subscriber registers twice, so this check makes repeated onResume
     * calls harmless.
     */
    private fun safeRegisterEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun startWeakNetworkDetectionIfRecording() {
        // When idle nothing starts here; the recording-state observer starts detection when
        // recording begins.
        if (viewModel.isRecording()) {
            initWeakNetworkDetector()
        }
    }

    override fun isNeedBluetoothReceiver(): Boolean = true
    /**
     * Only events whose serial matches the current device are handled; with no device nothing
     * matches, since sn is non-null. It toggles the Bluetooth notice and overlay, keeps the state
     * in earpodDisconnected for later showBluetoothDisconnected calls, and tells the view model.
     * On disconnect the role is reset to 1 only after stopRecordSuspend returns.
     */
    override fun receiveBluetoothState(isConnect: Boolean, sn: String) {
        if (sn == device?.sn) {
            mViewBinding.tvExceptionNotice.text = getString(R.string.str_bluetooth_disconnected)
            mViewBinding.tvExceptionNotice.visibility = if (!isConnect) View.VISIBLE else View.GONE
            mViewBinding.viewInterrupt.visibility = if (!isConnect) View.VISIBLE else View.GONE
            earpodDisconnected = !isConnect
            viewModel.setConnected(isConnect)
            if (!isConnect) {
                lifecycleScope.launch {
                    viewModel.stopRecordSuspend()
                    viewModel.getRoleLiveData().value = 1
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneStateEvent(event: PhoneStateEvent) {
        // A null flag counts as false.
        val isScoDisconnect = event.isScoDisconnect == true
        // 如果是因 SCO 连接断开触发的事件，使用当前设备的 event Model和Sn
        if (isScoDisconnect) {
            event.deviceModel = this@AISimultaneousActivity.device?.model
            event.deviceSn = this@AISimultaneousActivity.device?.sn
        }
        // 使用工具类处理电话状态事件
        val isRecording = viewModel.isRecording()
        // Passes the recording flag, event and serial to the helper, which may call onIncomingCall
        // (stop recording and show the notice) or onOutgoingCall (clear the notice).
        PhoneStateHelper.handlePhoneStateEvent(
            isRecording = isRecording,
            event = event,
            currentDeviceSn = this@AISimultaneousActivity.device?.sn,
            onIncomingCall = {
                // 电话开始时的回调
                onPhoneCallStart()
            },
            onOutgoingCall = {
                // 电话结束时的回调
                onPhoneCallEnd()
            }
        )
    }

    /**
     * Wires the toolbar back button, both language labels and the play button. The top label opens
     * the chooser with isMyLanguage false and the middle label with true.
     */
    override fun onEvent() {
        mViewBinding.aiRealTimeToolbar.setOnBackClickListener { _: View ->
            viewModel.stopRecord()
            viewModel.release()
            finish()
        }
        mViewBinding.tvTopStr.setTriggerClick {
            showLanguageChooser(isMyLanguage = false)
        }
        mViewBinding.tvMiddleStr.setTriggerClick {
            showLanguageChooser(isMyLanguage = true)
        }
        mViewBinding.ivPlay.setTriggerClick {
            // With no time remaining a tap shows the rights tip and never starts; otherwise it
            // toggles between pause and start.
            if (!viewModel.isTimeRemaining()) {
                /*订阅权益*/
                viewModel.showRightsTip(this, device?.model ?: "", device?.sn ?: "")
                return@setTriggerClick
            }
            if (viewModel.isRecording()) {
                /*暂停录音*/
                lifecycleScope.launch {
                    // Pause waits out the rest of minRecordInterval since startTime, so a quick
                    // second tap can't stop a session that just began; at 600 ms elapsed no delay
                    // is added.
                    val elapsed = System.currentTimeMillis() - startTime
                    if (elapsed < minRecordInterval) {
                        delay(minRecordInterval - elapsed)
                    }
                    viewModel.stopRecordSuspend()
                }
            } else {
                // Recording begins only in the permission grant callback, not here.
                starRecordWithCheckPermission(sceneType)
            }
        }
        // While the overlay is visible it consumes every touch outside the back icon's on-screen
        // rectangle, so back still works during a disconnect or call. If the icon is null the
        // rectangle stays empty, contains() is false and every touch is consumed.
        mViewBinding.viewInterrupt.setOnTouchListener { _, event ->
            val leftIconIv = mViewBinding.aiRealTimeToolbar.leftIconIv
            val rect = Rect()
            leftIconIv?.getGlobalVisibleRect(rect)
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            // 返回按钮区域外的触摸被拦截
            return@setOnTouchListener !rect.contains(x, y)
        }
    }

    /**
     * The notice appears at once while the stop finishes in a coroutine.
     */
    private fun onPhoneCallStart() {
        lifecycleScope.launch {
            viewModel.stopRecordSuspend()
        }
        mViewBinding.tvExceptionNotice.text = getString(R.string.str_audio_session_interrupted_tip)
        mViewBinding.tvExceptionNotice.visibility = View.VISIBLE
        mViewBinding.viewInterrupt.visibility = View.VISIBLE
    }

    /**
     * Only clears the notice; recording stays stopped until the user taps play again.
     */
    private fun onPhoneCallEnd() {
        mViewBinding.tvExceptionNotice.text = ""
        mViewBinding.tvExceptionNotice.visibility = View.GONE
        mViewBinding.viewInterrupt.visibility = View.GONE
    }

    /**
     * Requests microphone access through an explanation dialog and starts the session only on
     * grant. On API 34 and above the microphone foreground-service permission is requested as
     * well, which that platform level requires for microphone foreground services.
     */
    fun starRecordWithCheckPermission(sceneType: Int) {
        val onPermissionResultListener = object : PermissionUtils.OnPermissionResultListener {
            override fun onDenied() {
                onPermissionDenied()
            }

            override fun onGranted() {
                // Skips starting when the grant arrives after the activity began finishing.
                if (isFinishing) return
                lifecycleScope.launch {
                    // Stamped before the session call so the pause guard measures from the start
                    // request.
                    startTime = System.currentTimeMillis()
                    viewModel.startSessionAndRecord(this@AISimultaneousActivity, sceneType)
                }
            }
        }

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

    /**
     * Counts denials with a stored int: the first denial only stores 1, and any later denial
     * (stored value at least 1) shows a pop-up whose confirm button opens the app's permission
     * settings. Nothing here resets the value, so after one denial every further denial shows that
     * pop-up.
     */
    private fun onPermissionDenied() {
        //第二次拒绝后引导去设置页开启麦克风权限
        if (MMKVUtils.getInt("record_audio_permission", 0) >= 1) {
            PopWindowUtils.showFullAuthorityPopWindow(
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
        MMKVUtils.putInt("record_audio_permission", 1)
    }

    /*开启服务*/
    private var recordJob: Job? = null
    /**
     * Called by the recording-state observer. If still recording, it cancels any pending delayed
     * stop from stopRecordService first, so that stop can't end the service it is about to start,
     * then starts the foreground audio service. Exceptions from starting it are only logged.
     */
    fun startRecordingService() {
        lifecycleScope.launch {
            if (viewModel.isRecording()) {
                try {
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

    /**
     * Stops and releases the session; unlike the toolbar back button, it does not call finish
     * itself.
     */
    override fun defaultBackPressed() {
        handleBackPressed()
    }

    private fun handleBackPressed() {
        Logger.d("${this.getClassSimpleName()} onBackPressed")
        viewModel.stopRecord()
        viewModel.release()
    }

    override fun isUseBackPressedDispatcher(): Boolean = true

    /*停止录音服务，非立即停止时延时5秒*/
    fun stopRecordService(immediately: Boolean = false) {
        // An immediate stop cancels any pending delayed stop and stops the service now, as
        // onDestroy does. Otherwise a stop is scheduled 5 s later, and a call while one is pending
        // is ignored so the delay is not restarted; startRecordingService cancels it if recording
        // resumes within that window.
        if (immediately) {
            recordJob?.cancel();recordJob = null
            stopRecordForegroundService()
        } else {
            if (recordJob?.isActive == true) return
            recordJob = lifecycleScope.launch {
                delay(5000)
                stopRecordForegroundService()
            }
        }
    }

    fun stopRecordForegroundService() {
        // Exceptions from stopService are logged and not rethrown.
        try {
            val serviceIntent = Intent(applicationContext,
                AudioRecordForegroundService::class.java)
            stopService(serviceIntent)
        } catch (e: Exception){
            Logger.d("stopRecordService error: ${e.message}")
        }
    }

    /**
     * Connects view model streams to the UI. Role 1 shows listener original text in the top view
     * with an open-rights link and the listener translation in the middle; role 2 shows speaker
     * original in the middle and speaker translation on top. Values arriving while the other role
     * is active are ignored until their stream emits again.
     */
    private fun initLiveData() {
        viewModel.getCountDownTimeWrap().liveData.observe(this, this::updateResultText)
        // A countdown-finish value of true stops recording.
        viewModel.getCountDownFinishWrap().liveData.observe(this, this::handleConnectionChange)
        viewModel.getLanguageConfigLoaded().liveData.observe(this) {
            // Once the config is loaded the list is cached and the selected pair is replaced with
            // matching list entries.
            if (it) {
                languageList = viewModel.getLangList()
                syncSelectedLanguages()
            }
        }
        viewModel.getListenerOriginalWrap().liveData.observe(this) { text ->
            if (viewModel.getRoleLiveData().value == 1) {
                showRightsHint(mViewBinding.tvTopText, text)
            }
        }
        viewModel.getListenerTranslatedWrap().liveData.observe(this) { text ->
            if (viewModel.getRoleLiveData().value == 1) {
                updateMiddleTextMode1(text)
            }
        }
        viewModel.getSpeakerOriginalWrap().liveData.observe(this) { text ->
            if (viewModel.getRoleLiveData().value == 2) {
                updateMiddleTextMode2(text)
            }
        }
        viewModel.getSpeakerTranslatedWrap().liveData.observe(this) { text ->
            if (viewModel.getRoleLiveData().value == 2) {
                updateTopTextMode2(text)
            }
        }
        // Any change to the selected pair relabels both language buttons.
        viewModel.getSelectedLanguages().observe(this) {
            refreshLanguageLabels()
        }
        // distinctUntilChanged logs one analytics event per actual role change, so setting role 1
        // repeatedly logs once; role 1 is reported as listen, any other as speak, and nothing is
        // logged without a device.
        viewModel.getRoleLiveData().distinctUntilChanged().observe(this) { role ->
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
        // Starting switches the button to pause and starts the service, countdown and weak-network
        // detection. Stopping resets the role to 1, schedules the delayed service stop, releases
        // the session and stops detection.
        viewModel.getRecordingState().observe(this) { isRecording ->
            if (isRecording) {
                mViewBinding.ivPlay.setImageResource(R.mipmap.icon_phone_record_pause)
                startRecordingService()
                viewModel.startCountDown()
                initWeakNetworkDetector()
            } else {
                mViewBinding.ivPlay.setImageResource(R.mipmap.icon_phone_record_start)
                viewModel.getRoleLiveData().value = 1
                stopRecordService()
                viewModel.release()
                WeakNetworkDetectorManager.stop()
            }
        }
    }

    /**
     * Shows msg with the open-rights text as a coloured clickable span. Tapping it sets
     * needRightsRefresh, stamps the start time and opens the member page for the device.
     * LinkMovementMethod from setupTextView makes the span respond to taps.
     */
    private fun showRightsHint(view: TextView, msg: String) {
        val strOpenRight = getString(R.string.str_open_rights)

        (view).setClickableSpan(
            content = msg,
            target = strOpenRight,
            color = getColor(R.color.c_ff5500)
        ) {
            needRightsRefresh = true
            AiTranslatedRightManager.setStartTime(System.currentTimeMillis())
            AiTranslatedRightManager.openMemberAlipayPage(device?.model ?: "", device?.sn ?: "")
        }
        textViewAutoScroll(mViewBinding.tvTopText)
    }

    /**
     * The role check repeats the observer's check, so any other caller also respects the current
     * role.
     */
    private fun updateMiddleTextMode1(text: String) {
        if (viewModel.getRoleLiveData().value == 1) {
            mViewBinding.tvMiddleText.text = text
            textViewAutoScroll(mViewBinding.tvMiddleText)
        }
    }

    private fun updateMiddleTextMode2(text: String) {
        if (viewModel.getRoleLiveData().value == 2) {
            mViewBinding.tvMiddleText.text = text
            textViewAutoScroll(mViewBinding.tvMiddleText)
        }
    }

    private fun updateTopTextMode2(text: String) {
        if (viewModel.getRoleLiveData().value == 2) {
            mViewBinding.tvTopText.text = text
            textViewAutoScroll(mViewBinding.tvTopText)
        }
    }

    /**
     * Clears both views and sets all four streams to empty; the active observers then receive
     * those empty values too.
     */
    fun clearTexts() {
        mViewBinding.tvTopText.text = ""
        mViewBinding.tvMiddleText.text = ""
        viewModel.getListenerOriginalWrap().setValue("")
        viewModel.getListenerTranslatedWrap().setValue("")
        viewModel.getSpeakerOriginalWrap().setValue("")
        viewModel.getSpeakerTranslatedWrap().setValue("")
    }

    private fun updateResultText(result: String) {
        mViewBinding.tvRemainingTime.text = result
    }

    /**
     * Receives the countdown-finished flag: true stops recording and then resets the role to 1,
     * false does nothing.
     */
    private fun handleConnectionChange(success: Boolean) {
        if (success) {
            lifecycleScope.launch {
                viewModel.stopRecordSuspend()
                viewModel.getRoleLiveData().value = 1
            }
        }
    }

    /**
     * Scrolls so the last line sits at the bottom: getLineTop(lineCount) is the text's bottom
     * edge, minus the view height, clamped at 0. For example, 12 lines of 40 px in a 300 px view
     * give 480 - 300 = 180. A null layout, before the view is laid out, skips scrolling.
     */
    fun textViewAutoScroll(textView: TextView) {
        lifecycleScope.launch {
            val layout = textView.layout ?: return@launch
            val scrollY = layout.getLineTop(textView.lineCount) - textView.height
            textView.scrollTo(0, if (scrollY > 0) scrollY else 0)
        }
    }

    /**
     * Captured when the activity is created; its model and serial key the guide flag, analytics,
     * usage-time and rights calls.
     */
    internal var device: HomeAllBean.DevicesDTO? = DeviceInfoModule.getInstance().currentDevice
    /**
     * Starts from the module's value; receiveBluetoothState updates it and
     * showBluetoothDisconnected reads it.
     */
    private var earpodDisconnected: Boolean = DeviceInfoModule.getInstance().isEarpodDisconnect
    /**
     * Order matters: the binding must exist before any view is touched, and the view model is
     * initialised with the connection state before observers attach. A call already in progress is
     * replayed as an incoming-call event so the notice shows at once. initLiveData runs before
     * initIntent and initData set the role and request languages.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        mViewBinding = ActivityAiSimultaneousBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        viewModel.init(!DeviceInfoModule.getInstance().isEarpodDisconnect)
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
        // On each tick, which the log marks as a 5-minute period, the view model's rights check
        // runs, and its callback calls startSessionAndRecord on the main thread with sceneType.
        pollingManager = PollingManager(onTick = {
            Logger.d("${this@AISimultaneousActivity.getClassSimpleName()} 5min is complete")
            viewModel.checkAiRights {
                lifecycleScope.launch(Dispatchers.Main) { viewModel.startSessionAndRecord(this@AISimultaneousActivity, sceneType) }
            }
        })
        pollingManager.bindLifecycle(lifecycle)
    }

    /**
     * Bad or weak quality shows a toast on every report; normal and good are ignored. Detection
     * stops when recording ends and in onStop and onDestroy.
     */
    private fun initWeakNetworkDetector() {
        WeakNetworkDetectorManager.start(lifecycleOwner = this) { quality, delay ->
            Logger.d("WeakNetworkDetectorManager quality: $quality, delay: $delay ms")
            when (quality) {
                WeakNetworkDetectorManager.NetworkQuality.BAD, WeakNetworkDetectorManager.NetworkQuality.WEAK -> toastShow(R.string.str_poor_network)
                WeakNetworkDetectorManager.NetworkQuality.NORMAL -> {}
                WeakNetworkDetectorManager.NetworkQuality.GOOD -> {}
            }
        }
    }

    /**
     * Only shows the notice; hiding it is left to onPhoneCallEnd and the network and Bluetooth
     * handlers.
     */
    private fun showCallInterruptNotice() {
        if (PhoneStateHelper.isInCall()) {
            mViewBinding.tvExceptionNotice.text = getString(R.string.str_audio_session_interrupted_tip)
            mViewBinding.tvExceptionNotice.visibility = View.VISIBLE
            mViewBinding.viewInterrupt.visibility = View.VISIBLE
        }
    }

    private fun loadDeviceInfo() {
        viewModel.initUseTime(device?.model ?: "", device?.sn ?: "")
    }

    private fun showBluetoothDisconnected() {
        // Shows but never hides; receiveBluetoothState and onSubscribeNoNetWork hide the notice.
        if (earpodDisconnected) {
            mViewBinding.tvExceptionNotice.text = getString(R.string.str_bluetooth_disconnected)
            mViewBinding.tvExceptionNotice.visibility = View.VISIBLE
            mViewBinding.viewInterrupt.visibility = View.VISIBLE
        }
    }

    /**
     * Returns silently until both the selected pair and the language list exist. The pair is
     * passed second-first, and the choice comes back through onLanguageSelected.
     */
    private fun showLanguageChooser(isMyLanguage: Boolean) {
        val languages = viewModel.getSelectedLanguages().value ?: return
        val list = languageList ?: return
        pushDialog(
            LanguageChoosePopWindow(
                this, languages.second, languages.first, isMyLanguage,
                getString(R.string.str_source_language),
                getString(R.string.str_target_language)
            ).addLanguages(list.toMutableList()).setSelectListener(this).show()
        )
    }

    /**
     * Replaces the selected pair with the list objects that share their language IDs, so the
     * labels use the list's content. If either side finds no match, the pair is left unchanged.
     */
    fun syncSelectedLanguages() {
        languageList?.let { langs ->
            var leftLanguage: AiTranslatedLanguage? = null
            var rightLanguage: AiTranslatedLanguage? = null
            for (lang in langs) {
                if (lang.languageId == viewModel.getSelectedLanguages().value?.first?.languageId) {
                    leftLanguage = lang
                } else if (lang.languageId == viewModel.getSelectedLanguages().value?.second?.languageId) {
                    rightLanguage = lang
                }
            }
            if (leftLanguage != null && rightLanguage != null) {
                // Assigning triggers the selected-languages observer, which refreshes the labels.
                viewModel.getSelectedLanguages().value = Pair(leftLanguage, rightLanguage)
            }
        }
    }

    /**
     * Labels change only for roles 1 and 2; a null or other role leaves them as they are. The top
     * label shows the pair's first language, the middle one the second.
     */
    fun refreshLanguageLabels() {
        viewModel.getSelectedLanguages().value?.let {
            when (viewModel.getRoleLiveData().value) {
                1, 2 -> {
                    mViewBinding.tvTopStr.text = it.first.languageContent
                    mViewBinding.tvMiddleStr.text = it.second.languageContent
                }
            }
        }
    }

    private var guideShowing = true
    private var showGuideFlag = true
    /**
     * Shows the first-run guide once per device: the key joins model and serial, and the flag is
     * cleared on first display, so later visits hide the guide at once. With no device both parts
     * of the key read null. On first display it also finishes the mode-selection activity if it is
     * open.
     */
    fun initGuide() {
        val showKey = "${device?.model}${device?.sn}ai_simultaneous_guide_key"
        showGuideFlag = MMKVUtils.getBoolean(showKey, true)
        //第一次进入
        if (showGuideFlag) {
            val key = "${device?.model}${device?.sn}ai_simultaneous_guide_key"
            MMKVUtils.putBoolean(key, false)
        } else {
            mViewBinding.ivPlayGuidance.visibility = View.GONE
            return
        }
        //当第一次进入的时候，关闭掉：模式选择页面
        AppManager.getInstance().finishActivity(
            AppManager.getInstance().findActivity(
                AISimultaneousModelActivity::class.java))

        //第一步：设置页面录音按钮高亮，增加文字说明；
        guideShowing = true
        //点击空白处，无反应，防止穿透
        mViewBinding.viewCoverGuidance.visibility = View.VISIBLE
        mViewBinding.ivPlayGuidance.visibility = View.VISIBLE
        mViewBinding.layoutMaskGuidance1.visibility = View.VISIBLE
        mViewBinding.viewCoverGuidance.isClickable = true
        // The empty listener keeps the cover consuming clicks so taps don't reach the page
        // beneath.
        mViewBinding.viewCoverGuidance.setOnClickListener {  }
        // Hides the first step's layers and ends the guide through showIdleState.
        mViewBinding.tvNextGuidance1.setOnClickListener {
            mViewBinding.ivPlayGuidance.visibility = View.GONE
            mViewBinding.layoutMaskGuidance1.visibility = View.GONE
            mViewBinding.layoutMaskGuidance2.visibility = View.GONE
            mViewBinding.tvTitleMask.visibility = View.GONE
            mViewBinding.ivTitleNoticeMask.visibility = View.GONE
            //第三步：开始与暂停按钮高亮
            showIdleState()
            // The second-step button also ends the guide through showIdleState.
            mViewBinding.tvNextGuidance2.setOnClickListener { showIdleState() }
        }
    }

    /**
     * Hides every guide layer, shows the play button and removes the cover's click handling so the
     * page responds again.
     */
    fun showIdleState() {
        mViewBinding.viewCoverGuidance.visibility = View.GONE
        mViewBinding.ivPlayGuidance.visibility = View.GONE
        mViewBinding.layoutMaskGuidance1.visibility = View.GONE
        mViewBinding.layoutMaskGuidance2.visibility = View.GONE
        mViewBinding.tvTitleMask.visibility = View.GONE
        mViewBinding.ivTitleNoticeMask.visibility = View.GONE
        mViewBinding.ivPlay.visibility = View.VISIBLE
        //取消点击事件
        mViewBinding.viewCoverGuidance.isClickable = false
        mViewBinding.viewCoverGuidance.setOnClickListener(null)
        guideShowing = false
    }

    /**
     * LinkMovementMethod makes clickable spans work and lets text scroll inside the view; with
     * horizontal scrolling off, long lines wrap.
     */
    fun setupTextView(textView: TextView) {
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.isVerticalScrollBarEnabled = true
        textView.setHorizontallyScrolling(false)
    }

    private fun initData() {
        viewModel.loadSupportLanguages()
    }

    /**
     * Detection stops whenever the page is hidden; onResume restarts it if recording is still on.
     */
    override fun onStop() {
        super.onStop()
        WeakNetworkDetectorManager.stop()
    }

    private fun initIntent() {
        // Scene defaults to 3 when the extra is absent.
        viewModel.setSceneType(intent.getIntExtra("scene_key", 3))
        // Source type 2 is set here, and onDestroy sets the shared chat instance's source type
        // back to 1.
        viewModel.setSourceType(2)
        viewModel.getRoleLiveData().value = 1
    }

    /**
     * Unregisters from events, releases the session and stops the recording service immediately
     * rather than after the 5 s delay. It then calls switchToSpeaker with false and resets the
     * source type to 1 on the shared chat instance, and stops network detection and polling.
     */
    override fun onDestroy() {
        super.onDestroy()
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
        viewModel.release()
        stopRecordService(immediately = true)
        BsChatSingleton.getInstance().switchToSpeaker(this, false)
        BsChatSingleton.getInstance().setSourceType(1)
        WeakNetworkDetectorManager.stop()
        pollingManager.unbindLifecycle(lifecycle)
        pollingManager.stopPolling()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeLogoutEvent(loginOutEvent: LoginOutEvent?) {
        // A null event is ignored; otherwise recording and the countdown stop and the role returns
        // to 1.
        loginOutEvent?.run {
            viewModel.stopRecord()
            viewModel.cancelCountDown()
            viewModel.getRoleLiveData().value = 1
        }
    }

    /**
     * Acts only when isChange is true. Under a loading dialog it waits for recording to stop,
     * stores the new pair, resets the role to 1 and clears all text, so results in the old
     * languages don't remain on screen.
     */
    override fun onLanguageSelected(leftLanguage: AiTranslatedLanguage, rightLanguage: AiTranslatedLanguage, isChange: Boolean) {
        Logger.d("${this.getClassSimpleName()} leftLanguage: $leftLanguage, rightLanguage: $rightLanguage, isChange: $isChange")
        if (isChange) {
            lifecycleScope.launch {
                showDialog()
                viewModel.stopRecordSuspend()
                viewModel.updateLanguages(leftLanguage, rightLanguage)
                viewModel.getRoleLiveData().value = 1
                clearTexts()
                dismissDialog()
            }
        }
    }
}
