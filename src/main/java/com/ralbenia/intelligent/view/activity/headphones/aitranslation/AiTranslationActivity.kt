/*
 * Runs the face-to-face translation screen: a left or right button starts recording for one
 * speaker, the view model streams back recognised and translated text, and each update is either
 * appended to the records list or replaces its newest entry, which the RecyclerView then shows.
 * Network, Bluetooth, call-state and earbud events all follow one pattern: set
 * exceptionNoticeText, show interruptView, stop or tidy the current session with stopSession,
 * stopRecording and resolveLastRecord, and later reconnect through refreshConnectionState.
 * sceneMode (1 or 2) picks the channel, button icons, labels and guide text, and is mirrored into
 * sceneLiveData for analytics. onInitView must bind the layout before observers, guide and polling
 * are set up; onResume registers the EventBus subscriber that onDestroy removes. A first-run guide
 * overlay is walked through up to three steps and then stays hidden through a per-device MMKV
 * flag.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.manager.JumpPermissionManagement
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.NetWorkStatusEvent
import com.base.baseus.utils.NetworkUtil
import com.base.valvodex.utils.PermissionUtils
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.popwindow.AuthorityPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.LanguageUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.helper.PhoneStateHelper
import com.base.module_common.ai.model.SentAudioState
import com.base.module_common.bean.PhoneStateEvent
import com.base.module_common.enums.PhoneStateEnum
import com.base.module_common.extension.classSimpleName
import com.base.module_common.extension.setOnSingleClick
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.DeviceManager
import com.base.module_common.manager.RecycleSmoothMoveManager
import com.base.module_common.manager.WeakNetworkDetectorManager
import com.base.module_common.service.BleService
import com.base.module_common.util.SpannableStringUtils
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.control.ai.AiTranslatedLanguage
import com.valvodex.model.control.ai.TranslatedContent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTranslationBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.AiTranslatedRecordAdapter
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.PollingManager
import com.ralbenia.intelligent.view.activity.headphones.dialog.LanguageChoosePopWindow
import com.ralbenia.intelligent.view.activity.headphones.dialog.ModelSwitchPopWindow
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.AiTranslationViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/headphones/AiTranslationActivity", name = "对话模式描述页面")
class AiTranslationActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    LanguageChoosePopWindow.OnSelectLanguageListener{
    /**
     * Bound in onInitView from root_view and null before that, which is why every view access goes
     * through a safe call.
     */
    var binding: ActivityAiTranslationBinding?=null
    /**
     * Created by initPollingManager at the end of onInitView; onDestroy reads it without a check,
     * so onInitView must have run.
     */
    private lateinit var pollingManager: PollingManager
    /**
     * Separate view inflated in initView and used as the guide overlay; showGuide(1) adds it to
     * rootLayout and dismissGuide removes it.
     */
    private var guideView: View ?=null
    private var rootLayout: ConstraintLayout ?=null
    /**
     * Null until languageConfigLiveData reports true; while null, showLanguagePicker does nothing.
     */
    private var languageList: List<AiTranslatedLanguage>?=null
    private var recordAdapter:AiTranslatedRecordAdapter ?=null
    /**
     * Handle of the 3-second check from startTimeoutCheck, disposed by cancelTimeoutCheck before a
     * new recording and in onDestroy.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * While the screen is in front, the first connected network event only clears this flag; later
     * connected events trigger the reconnect logic.
     */
    private var ignoreNextNetEvent = true
    /**
     * Set when recording actually starts (permissionLiveData false) and cleared by stopSession;
     * onResume restarts weak-network detection only when it is true.
     */
    private var networkMonitorInit=false
    private val viewModel:AiTranslationViewModel by viewModels()
    override fun isUseBackPressedDispatcher(): Boolean =true
    /**
     * Default speaker language for the left button; refreshLanguageLabels replaces it with the
     * loaded entry that has the same languageId, and the switch icon swaps it with rightLanguage.
     */
    private var leftLanguage = AiTranslatedLanguage(
        "lang_en_US",
        "lang_en_US",
        "英文（美国）",
        "7426720361753886757"
    )
    private var rightLanguage = AiTranslatedLanguage(
        "lang_zh_CN",
        "lang_zh_CN",
        "中文（简体）",
        "7426720361733144585")
    /**
     * Same list instance that setupRecyclerView hands to AiTranslatedRecordAdapter, so every
     * change here is followed by the matching notify call on recordAdapter.
     */
    private var records = arrayListOf<TranslatedContent>()
    /**
     * Read once when the activity is constructed; every use is null-safe and falls back to null
     * model/sn or empty strings.
     */
    private val device = DeviceInfoModule.getInstance().currentDevice
    /**
     * Channel returned by getChannelForScene for the button last pressed, passed to updateRole.
     */
    private var sessionId = 1
    /**
     * Only 1 and 2 carry behaviour; set from the "scene_key" extra (default 1) and toggled in
     * showModelSwitchDialog.
     */
    private var sceneMode = 1
    /**
     * Starts with sceneMode's initial value 1 and is updated on every scene change; its observer
     * uses distinctUntilChanged, so the analytics event fires only when the scene really changes.
     */
    private val sceneLiveData = MutableLiveData(sceneMode)
    private var translationType = 1
    /**
     * Updated by receiveBluetoothState; while true, checkConnectionState returns early and
     * refreshConnectionState shows the Bluetooth notice.
     */
    private var earpodDisconnected = DeviceInfoModule.getInstance().isEarpodDisconnect
    /**
     * Makes the network-restore path call syncDeviceInfo at most once per activity instance.
     */
    private var devicesRefreshed = false
    /**
     * Assumed true until the first NetWorkStatusEvent; gates reconnection, the weak-network toast
     * and the network notice.
     */
    private var networkAvailable =true
    /**
     * Set whenever the link is lost (network or Bluetooth) and consumed by refreshConnectionState,
     * which then resets the bot and reconnects SCO once; it starts true, so the first refresh
     * after languages load also reconnects.
     */
    private var pendingLinkRefresh = true
    /**
     * Together with pendingPosition, describes the record the 3-second check will inspect; -1
     * means no record is pending.
     */
    private var timeoutPending = false
    private var pendingPosition = -1
    private var showFaceGuide = true
    override fun getLayoutId() = com.ralbenia.intelligent.R.layout.activity_ai_translation
    override fun getView() = null
    override fun getPageName()=QtConstant.QtPageCode.aiTranslationPage
    override fun isNeedBluetoothReceiver() = true
    /**
     * 语言变更通知
     */
    override fun onLanguageSelected(
        leftLanguage: AiTranslatedLanguage,
        rightLanguage: AiTranslatedLanguage,
        isChange: Boolean
    ) {
        Logger.d(
            "$classSimpleName leftLanguage: $leftLanguage, rightLanguage: $rightLanguage, isChange: $isChange"
        )
        // Only a real change clears the session: the old SCO link and audio stream end, and
        // records made for the previous language pair are dropped.
        if (isChange) {
            this.leftLanguage = leftLanguage
            this.rightLanguage = rightLanguage
            binding?.leftLanguageText?.text = leftLanguage.languageContent
            binding?.rightLanguageText?.text = rightLanguage.languageContent
            updateLanguageButtons()
            stopSession(false)
            // stopSession has already scheduled the 3-second check; once restoreData empties
            // records, the check's bound pendingPosition < records.size fails, so the timer
            // removes nothing.
            restoreData()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiTranslationBinding.bind(findViewById(com.ralbenia.intelligent.R.id.root_view))
        // A call that is already running when the screen opens is turned into a synthetic INCOMING
        // event, so the interrupted notice shows at once.
        if (BleService.isPhoneCalling){
            onPhoneStateEvent(PhoneStateEvent(PhoneStateEnum.INCOMING, device?.model, device?.sn,false))
        }
        // initIntent must precede initView because showGuide and updateGuideText branch on
        // sceneMode, and observers are attached before initData requests the language list.
        observeViewModel()
        initIntent()
        initView()
        initData()
        initPollingManager()
    }

    /**
     * 接收通话状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneStateEvent(event: PhoneStateEvent){
        // SCO-disconnect events get this screen's device model and sn before they go to the
        // helper.
        if (event.isScoDisconnect==true){
            event.deviceModel= device?.model
            event.deviceSn= device?.sn
        }
        // The helper gets the current recording flag and two callbacks: the first ends the
        // session, stops playback and shows the interrupted notice; the second clears that notice.
        PhoneStateHelper.handlePhoneStateEvent(viewModel.recordStateLiveData.value as Boolean, event,device?.sn,
            {
                binding?.stopMaskView?.visibility = View.GONE
                stopSession(true)
                BsChatSingleton.getInstance().stopPlay()
                binding?.exceptionNoticeText?.text = getString(R.string.str_audio_session_interrupted_tip)
                binding?.exceptionNoticeText?.visibility = View.VISIBLE
                binding?.interruptView?.visibility = View.VISIBLE
            }, {
                binding?.exceptionNoticeText?.text = ""
                binding?.exceptionNoticeText?.visibility = View.GONE
                binding?.interruptView?.visibility = View.GONE
                // Reapplies the network overlay so that clearing the call notice does not hide an
                // ongoing network outage.
                showNetworkError()
        })
    }

    override fun onEvent() {
        //退出按钮
        binding?.toolbar?.setLeftIconClickListener {
            // Recording and the countdown stop before finish so that neither outlives the screen.
            viewModel.stopRecord()
            viewModel.cancelCountDownTimer()
            finish() // 返回按钮
        }
        //切换场景
        binding?.toolbar?.setRightIconClickListener { showModelSwitchDialog() }
        // The left language row opens the picker with isEarLanguage false and the right row with
        // true.
        binding?.leftLanguageLayout?.setTriggerClick{showLanguagePicker(false)}
        binding?.rightLanguageLayout?.setTriggerClick{showLanguagePicker(true)}
        // 引导层拦截触摸
        guideView?.setOnTouchListener { _, _ -> true }
        //左边面对面按钮
        binding?.leftButtonLayout?.setTriggerClick{
            // Without remaining duration, the rights message is shown and no recording starts.
            if (!viewModel.hasRemainingDuration()) {
                viewModel.showRightsMessage(this,device?.model,device?.sn)
                return@setTriggerClick
            }
            // The left speaker talks in leftLanguage: the voice is the right language's voiceId,
            // and setTranslateLanguages gets (source, target, source) = (left, right, left); the
            // right button mirrors this.
            sessionId = viewModel.getChannelForScene(sceneMode, true)
            viewModel.updateRole(sessionId)
            viewModel.setTranslateVoice(rightLanguage.voiceId, true)
            viewModel.setTranslateLanguages(leftLanguage.languageLabel,rightLanguage.languageLabel,leftLanguage.languageLabel)
            // Drops the previous record's pending 3-second check before a new recording starts
            // adding entries.
            cancelTimeoutCheck()
            // The recording UI does not switch here; it switches when permissionLiveData later
            // posts false.
            viewModel.startRecord(this,true, sceneMode)
        }
        //右边面对面按钮
        binding?.rightButtonLayout?.setTriggerClick{
            if (!viewModel.hasRemainingDuration()) {
                viewModel.showRightsMessage(this,device?.model,device?.sn)
                return@setTriggerClick
            }
            sessionId = viewModel.getChannelForScene(sceneMode,false)
            viewModel.updateRole(sessionId)
            viewModel.setTranslateVoice(leftLanguage.voiceId, false)
            viewModel.setTranslateLanguages(rightLanguage.languageLabel,leftLanguage.languageLabel,rightLanguage.languageLabel)
            cancelTimeoutCheck()
            viewModel.startRecord(this,false, sceneMode)
        }

        // Tapping the animated talking icon ends the session and hides the mask that blocks other
        // controls.
        binding?.talkingIcon?.setOnClickListener {
            binding?.stopMaskView?.visibility = View.GONE
            stopSession(true)
        }
        // Swapping only relabels the sides and buttons; unlike onLanguageSelected it neither stops
        // the session nor clears records.
        binding?.switchIcon?.setTriggerClick{
            val temp = leftLanguage
            leftLanguage = rightLanguage
            rightLanguage = temp
            binding?.leftLanguageText?.text = leftLanguage.languageContent
            binding?.rightLanguageText?.text = rightLanguage.languageContent
            updateLanguageButtons()
        }

        // Shown while recording, this mask swallows all touches, so only the talking icon stays
        // usable.
        binding?.stopMaskView?.setOnTouchListener { _, _ ->
            true
        }

        // 异常遮罩只放行返回按钮的点击
        binding?.interruptView?.setOnTouchListener { _, event ->
            !isClickInTargetView(event,binding?.toolbar?.getLeftIconIv())
        }
    }

    /**
     * Compares the touch's raw screen coordinates with the view's global visible rect; for
     * example, rect (0,40)-(120,160) and a touch at (60,100) give true, while a null view gives
     * false, so the overlay then blocks everything.
     */
    private fun isClickInTargetView(event: MotionEvent, targetView: View?): Boolean {
        if (targetView == null) return false

        val rect = Rect()
        targetView.getGlobalVisibleRect(rect)

        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-checks the record permission, which feeds permissionLiveData.
        viewModel.checkRecordPermission()
        // onResume runs many times but the subscriber is removed only in onDestroy, so this check
        // avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        refreshCallState()
        syncDeviceInfo()
        // onStop stops detection; it is restarted only if a recording had started and no
        // stopSession has run since.
        if (networkMonitorInit) {
            startWeakNetworkDetection()
        }
        viewModel.markTranslateEnd()
    }

    override fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        // networkAvailable is updated before showNetworkError and the branches below, which all
        // read it.
        networkAvailable=noNetEvent.isConnected()
        super.onSubscribeNoNetWork(noNetEvent)
        showNetworkError()
        if (noNetEvent.isConnected()) {
            // Reconnect work runs only while the screen is in front, and not for the first
            // connected event (see ignoreNextNetEvent).
            if (isFront) {
                if (ignoreNextNetEvent) {
                    ignoreNextNetEvent = false
                } else {
                    // If languages are already loaded, the link is refreshed; otherwise the
                    // language list is requested again, and its observer does the refresh when it
                    // arrives.
                    val isInit = viewModel.languageConfigLiveData.value as Boolean
                    if (isInit) {
                        refreshConnectionState()
                    } else {
                        viewModel.loadSupportedLanguages(1)
                    }
                    if (!devicesRefreshed) {
                        devicesRefreshed = true
                        syncDeviceInfo()
                    }
                }
            }
        } else {
            // On loss, capture and the countdown stop, the link is marked for refresh, and the
            // last record is removed or hidden by resolveLastRecord.
            viewModel.stopRecord()
            pendingLinkRefresh = true
            stopRecording()
            binding?.stopMaskView?.visibility = View.GONE
            viewModel.cancelCountDownTimer()
            resolveLastRecord()
        }
        // Runs last so that, during a call, the call notice text overrides the network notice.
        refreshCallState()
    }

    private fun showNetworkError(){
        binding?.exceptionNoticeText?.text = getString(R.string.str_net_exception)
        // The text is always replaced, but the notice and overlay are visible only while offline.
        binding?.exceptionNoticeText?.visibility = if (!networkAvailable) View.VISIBLE else View.GONE
        binding?.interruptView?.visibility = if (!networkAvailable) View.VISIBLE else View.GONE
    }

    override fun receiveBluetoothState(isConnect: Boolean, sn: String) {
        // Events for other devices' sn are ignored.
        if (sn==device?.sn){
            earpodDisconnected=!isConnect
            binding?.exceptionNoticeText?.text = getString(R.string.str_ai_keep_bluetooth_connect)
            binding?.exceptionNoticeText?.visibility = if (!isConnect) View.VISIBLE else View.GONE
            binding?.interruptView?.visibility = if (!isConnect) View.VISIBLE else View.GONE
            binding?.stopMaskView?.visibility = View.GONE
            // On reconnect with network, the bot and source type are reset and SCO reconnected;
            // without network, the network notice replaces the Bluetooth one.
            if (isConnect){
                if (networkAvailable){
                    viewModel.resetBotAndSourceType()
                    viewModel.reconnectSco()
                }else{
                    binding?.exceptionNoticeText?.text = getString(R.string.str_net_exception)
                    binding?.exceptionNoticeText?.visibility = View.VISIBLE
                    binding?.interruptView?.visibility = View.VISIBLE
                }
            }else{
                // Disconnect follows the same teardown as network loss.
                viewModel.stopRecord()
                pendingLinkRefresh = true
                stopRecording()
                viewModel.cancelCountDownTimer()
                resolveLastRecord()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEarConnectDataReceived(earConnectDataBean: EarConnectDataBean) {
        // Both earbuds must report connected for the double-ear check to pass.
        checkConnectionState(earConnectDataBean.isLeftConnect && earConnectDataBean.isRightConnect)
    }

    /**
     * 取消超时检查
     */
    private fun cancelTimeoutCheck() {
        // Disposing stops the pending callback, and the fields are reset so no record is marked
        // for removal.
        timeoutDisposable?.dispose()
        timeoutDisposable = null
        timeoutPending = false
        pendingPosition = -1
    }

    /**
     * 结束会话
     */
    internal fun stopSession(isNeedByScene: Boolean) {
        // With isNeedByScene true, SCO is released only for sceneMode 1 or 2; with false it is
        // released unconditionally.
        if (isNeedByScene) {
            when (sceneMode){
                1 -> {
                    viewModel.releaseSco()
                }

                2 -> {
                    viewModel.releaseSco()
                }
            }
        }else{
            viewModel.releaseSco()
        }
        // After SCO, the countdown stops, recording is finished (UI reset, COMPLETE sent, timeout
        // check scheduled), and weak-network detection stops; clearing networkMonitorInit keeps
        // onResume from restarting it.
        viewModel.cancelCountDownTimer()
        finishRecording()
        //停止网络检测
        networkMonitorInit = false
        WeakNetworkDetectorManager.stop()
    }

    private fun finishRecording() {
        stopRecording()
        // A null buffer with COMPLETE marks the end of the audio stream, and the following
        // 3-second check gives a late result time to fill the newest record.
        BsChatSingleton.getInstance().sentAudioBuffer(null, SentAudioState.COMPLETE)
        startTimeoutCheck()
    }

    private fun startTimeoutCheck() {
        // Nothing to check on an empty list. Example: with 4 records, pendingPosition is 3; after
        // 3 seconds on the main thread, record 3 is removed only if it still has neither question
        // nor answer.
        if (records.isEmpty()) {
            return
        }
        timeoutPending = true
        pendingPosition = records.size - 1
        timeoutDisposable = Observable.timer(3L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Re-checks the bounds because records may have been cleared or shortened during
                // the 3 seconds, by restoreData or resolveLastRecord.
                if (timeoutPending && pendingPosition >= 0 && pendingPosition < records.size) {
                    val item = records[pendingPosition]
                    if (item.answer.isNullOrEmpty() && item.question.isNullOrEmpty()) {
                        records.removeAt(pendingPosition)
                        recordAdapter?.notifyItemRemoved(pendingPosition)
                    }
                }
                timeoutPending = false
                pendingPosition = -1
            }, {
                Logger.d("Timeout check error: ${it.message}")
                // The error path also clears the pending state so a later check starts clean.
                timeoutPending = false
                pendingPosition = -1
            })
    }

    /**
     * 语言选择弹窗
     */
    private fun showLanguagePicker(isEarLanguage: Boolean) {
        // Nothing opens until the language list has loaded; the picker receives rightLanguage
        // before leftLanguage, plus the side flag and current scene.
        languageList?.let {
            pushDialog(
                LanguageChoosePopWindow(
                    this,
                    rightLanguage,
                    leftLanguage,
                    isEarLanguage
                ).addLanguages(it.toMutableList()).setSelectListener(this)
                    .setScene(sceneMode)
                    .show()
            )
        }
    }

    private fun showModelSwitchDialog() {
        val popup = ModelSwitchPopWindow(this, sceneMode) {
            // Switching 1 to 2 needs both earbuds connected; otherwise the callback returns before
            // anything below runs, so scene, audio and records stay unchanged.
            if (sceneMode == 1) {
                if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    toastShow(getString(R.string.str_switch_double_ear_model_error))
                    return@ModelSwitchPopWindow
                } else{
                    sceneMode = 2
                    sceneLiveData.setValue(sceneMode)
                    val hint = getString(R.string.str_switch_double_ear_model)
                    toastShow(hint)
                }
            } else if (sceneMode == 2) {
                // Leaving scene 2 releases SCO and stops the countdown before the shared reset
                // below.
                sceneMode = 1
                sceneLiveData.setValue(sceneMode)
                val hint = getString(R.string.str_switch_phone_ear_model)
                viewModel.releaseSco()
                viewModel.cancelCountDownTimer()
                toastShow(hint)
            } else {
                toastShow("")
            }
            // Every successful switch turns the speaker off, tells the view model the scene with
            // true, stops all audio and clears the records list.
            BsChatSingleton.getInstance().switchToSpeaker(this,false)
            viewModel.setCurScene(sceneMode,true)
            stopAllAudio()
            restoreData()
        }
        popup.setShowAnimation(null)
        popup.setDismissAnimation(null)
        popup.setTranslateType(2)
        popup.showPopupWindow()
        pushDialog(popup)
    }

    /**
     * Unlike finishRecording, no timeout check is scheduled; its callers clear records right
     * after.
     */
    private fun stopAllAudio() {
        stopRecording()
        BsChatSingleton.getInstance().stopPlay()
        BsChatSingleton.getInstance().sentAudioBuffer(null, SentAudioState.COMPLETE)
    }

    /**
     * Resets the recording UI: both speaker buttons come back, the stop layout hides, the
     * animation is cancelled and the elapsed-time text is cleared.
     */
    private fun stopRecording() {
        setRecordingUi(false)
        binding?.talkingIcon?.cancel()
        viewModel.stopRecordTimer()
        binding?.timeText?.text = ""
    }

    /**
     * 清空翻译记录并重置提示
     */
    private fun restoreData() {
        records.clear()
        // The whole list is cleared, so a full data-set notify is used; the tip text comes back in
        // place of the empty list.
        recordAdapter?.notifyDataSetChanged()
        updateGuideText()
        binding?.tipText?.visibility = View.VISIBLE
    }

    /**
     * isUseBackPressedDispatcher returns true, so back presses come here and only stop recording
     * and the countdown.
     */
    override fun defaultBackPressed() {
        exitSession()
    }
    private fun exitSession(){
            Logger.d("$classSimpleName onBackPressed")
            viewModel.stopRecord()
            viewModel.cancelCountDownTimer()
    }
    private fun checkConnectionState(isDoubleEarConnect:Boolean) {
        // Offline or Bluetooth-down states keep their own notices, so this check returns before it
        // could overwrite them.
        if (!networkAvailable) {
            Logger.d("校验网络断开")
            return
        }
        if (earpodDisconnected) {
            Logger.d("校验蓝牙断开")
            return
        }
        // Only scene 2 needs both earbuds; losing one ends the session and shows the mode error,
        // and having both hides the notice and overlay.
        if (sceneMode == 2) {
            if (!isDoubleEarConnect) {
                binding?.exceptionNoticeText?.text = getString(
                    R.string.str_switch_double_ear_model_error
                )
                //退出面对面模式
                stopSession(false)
                binding?.stopMaskView?.visibility = View.GONE
            }
            binding?.exceptionNoticeText?.visibility =
                if (!isDoubleEarConnect) View.VISIBLE else View.GONE
            binding?.interruptView?.visibility =
                if (!isDoubleEarConnect) View.VISIBLE else View.GONE

        }
    }

    /**
     * 检查耳机连接状态（网络恢复/蓝牙状态恢复时触发）
     */
    private fun refreshConnectionState() {
        // The Bluetooth notice takes precedence; otherwise a pending link refresh is consumed
        // exactly once, and the double-ear check runs in both cases.
        if (earpodDisconnected) {
            binding?.exceptionNoticeText?.text = getString(R.string.str_ai_keep_bluetooth_connect)
            binding?.exceptionNoticeText?.visibility = View.VISIBLE
            binding?.interruptView?.visibility = View.VISIBLE
        } else if (pendingLinkRefresh) {
            pendingLinkRefresh = false
            viewModel.resetBotAndSourceType()
            viewModel.reconnectSco()
        }
        checkConnectionState(DeviceInfoModule.getInstance().isDoubleEarConnect)
    }

    /**
     * 检查通话状态
     */
    private fun refreshCallState() {
        // This only shows the call notice and never hides it; hiding is left to the phone-state
        // callbacks.
        if (PhoneStateHelper.isInCall()) {
            binding?.exceptionNoticeText?.text = getString(R.string.str_audio_session_interrupted_tip)
            binding?.exceptionNoticeText?.visibility = View.VISIBLE
            binding?.interruptView?.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        // Detection stops in the background and onResume restarts it when networkMonitorInit is
        // set.
        WeakNetworkDetectorManager.stop()
    }

    /**
     * 观察ViewModel数据
     */
    private fun observeViewModel() {
        //监听倒计时
        viewModel.getCountDownLiveData().liveData.observe(this) {
            binding?.remainingTimeText?.text = it
        }
        //倒计时结束
        viewModel.getCountDownFinishLiveData().liveData.observe(this) {
            // When the countdown finishes, the session ends first and then the rights message is
            // shown from a lifecycle-bound coroutine.
            if (it){
                binding?.stopMaskView?.visibility = View.GONE
                stopSession(false)
                lifecycleScope.launch {
                    viewModel.showRightsMessage(this@AiTranslationActivity, device?.model, device?.sn)
                }
            }
        }
        // 观察语言列表加载完成
        viewModel.languageConfigLiveData.liveData.observe(this) {
            // Once languages load, the default languages are swapped for the loaded entries, the
            // connection state is checked and the button labels are rebuilt.
            if (it){
                languageList = viewModel.languageList
                refreshLanguageLabels()
                refreshConnectionState()//检查网络与蓝牙状态
                updateLanguageButtons()
            }
        }
        // 观察录音计时
        viewModel.timerLiveData.liveData.observe(this) {
            // Shows seconds with a '' suffix; for example, a timer value of 60 shows 60'' and ends
            // the session.
            binding?.timeText?.text = "$it''"
            //音频回话超过60秒自动结束
            if (it >= 60) {
                stopSession(true)
                binding?.stopMaskView?.visibility = View.GONE
            }
        }
        // 观察翻译内容更新
        viewModel.translatedContentLiveData.liveData.observe(this) { translatedContent ->
            Logger.d("xsc_log $classSimpleName translatedContent: $translatedContent")
            binding?.tipText?.visibility = View.GONE
            // New data first tidies the previous last record, then appends; other data replaces
            // the newest entry.
            if (translatedContent.isNewData) {
                Logger.d("xsc_log $classSimpleName isNewData")
                resolveLastRecord()
                records.add(translatedContent)
                val lastPosition = records.size - 1
                Logger.d("xsc_log $classSimpleName isNewData lastPosition: $lastPosition")
                if (lastPosition < 0) return@observe
                recordAdapter?.notifyItemInserted(lastPosition)
            } else {
                Logger.d("xsc_log $classSimpleName isOldData")
                // A trailing entry with errorTips is skipped: for [A, B, Err], position 2 becomes
                // 1 and B is replaced; for an empty list, -1 means the update is dropped.
                var lastPosition = records.size - 1
                // 如果最后一条有错误提示，取倒数第二条
                if (lastPosition >= 0 && !TextUtils.isEmpty(records[lastPosition].errorTips)) {
                    lastPosition -= 1
                }
                Logger.d("xsc_log $classSimpleName lastPosition: $lastPosition")
                if (lastPosition < 0) return@observe
                records[lastPosition] = translatedContent
                recordAdapter?.notifyItemChanged(lastPosition)
            }
        }
        //权限检查
        viewModel.permissionLiveData.liveData.observe(this) {
            // A true value leads to the microphone permission request; false is treated as the
            // go-ahead and switches on the recording UI, timers, mask and weak-network detection.
            if (it){
                requestMicPermission()
            }else{
                // 开启网络检测
                networkMonitorInit = true
                setRecordingUi(true)
                viewModel.startTimer()
                viewModel.startCountDown()
                binding?.stopMaskView?.visibility = View.VISIBLE
                binding?.messageList?.visibility = View.VISIBLE
                binding?.tipText?.visibility = View.GONE
                binding?.talkingIcon?.start3()
                startWeakNetworkDetection()
            }
        }
        //音量波纹
        viewModel.volumeWaveLiveData.liveData.observe(this) {
            Logger.d("volumeHeight: $it")
            // Each volume value drives the level drawn by the talking icon.
            binding?.talkingIcon?.setPointerLevel(it)
        }
        sceneLiveData.distinctUntilChanged().observe(this) {
            // Each scene maps to its own analytics key; any other value logs nothing.
            val key = when (it){
               1 -> {
                   "app_device_translate_ep"
               }
                2 -> {
                    "app_device_translate_ee"
                }
                else -> return@observe
            }
            device?.let {
                StatSDKWrapper.init(this).logEventWithExtra(it.model,it.sn,
                    CommonEvent(System.currentTimeMillis(), key))
            }
        }
        //服务异常
        viewModel.connectErrorLiveData.liveData.observe(this){
            // The service error toast shows only while online, so offline failures are left to the
            // network notice.
            if (NetworkUtil.isNetworkConnected(this)){
                if (it){
                    toastShow(getString(R.string.str_service_disabled_try_again))
                }
            }
        }
    }


    /**
     * 初始化数据
     */
    private fun initData() {
        // onDestroy undoes these: it removes the data listener and disposes the queue timer.
        viewModel.loadSupportedLanguages(1)
        viewModel.addDataListener()
        viewModel.startQueueTimer()
    }

    private fun initIntent() {
        // Both extras default to 1; unlike the scene switch, setCurScene is called here without
        // the second argument.
        sceneMode = intent.getIntExtra("scene_key", 1)
        sceneLiveData.setValue(sceneMode)
        translationType = intent.getIntExtra("tran_type_key", 1)
        viewModel.setCurScene(sceneMode)
        viewModel.updateTransType(translationType)
    }

    private fun initView() {
        // The scene-switch icon is added only for devices that are not single-model.
        if (!DeviceManager.isSingleModelDevice(device?.model)){
            binding?.toolbar?.setRightIcon(com.ralbenia.intelligent.R.mipmap.icon_ai_model_change)
        }
        //面对面操作指引
        rootLayout = findViewById(com.ralbenia.intelligent.R.id.root_view)
        guideView = LayoutInflater.from(this)
            .inflate(com.ralbenia.intelligent.R.layout.activity_ai_translation, null, false)
        // The guide is set up before updateGuideText, whose call to updateLanguageButtons also
        // writes the guide's button labels.
        showGuide(1)
        updateGuideText()
        // 初始化创建记录列表
        setupRecyclerView()
    }

    private fun refreshLanguageLabels() {
        if (languageList == null) return
        // Matches by languageId, but because of the else-if an entry matching rightLanguage is not
        // also tested against leftLanguage; if both sides share an id, only the right is replaced.
        languageList?.forEach {
            if (it.languageId==rightLanguage.languageId){
                rightLanguage=it
            }else if (it.languageId==leftLanguage.languageId){
                leftLanguage=it
            }
        }
        binding?.leftLanguageText?.text = leftLanguage.languageContent
        binding?.rightLanguageText?.text = rightLanguage.languageContent
    }

    private fun requestMicPermission() {
        PermissionUtils.getInstance().requestPermissionsWithDialog(
            this, getString(R.string.str_base_want_mic),
            getString(R.string.str_grant_device_mic_permission), getString(R.string.str_not_access),
            getString(R.string.str_access),
            object : PermissionUtils.OnPermissionResultListener {
                // Granting leads only to viewModel.stopPlayback; recording starts on the next
                // press.
                override fun onGranted() {
                    viewModel.stopPlayback()
                }

                override fun onDenied() {
                    showMicPermissionDialog()
                }
            }, Manifest.permission.RECORD_AUDIO
        )
    }

    private fun showMicPermissionDialog() {
        // The first denial only stores 1; from the second denial on, the stored value 1 makes the
        // popup that leads to the system settings appear.
        if (MMKVUtils.getInt("record_audio_permission", 0) >= 1) {
            PopWindowUtils.showFullAuthorityPopWindow(this, resources.getString(R.string.str_access_to_mic),
                resources.getString(R.string.str_grant_device_mic_permission),
                resources.getString(R.string.str_ai_cancel),
                resources.getString(R.string.str_ai_gosetting),
                object : AuthorityPopWindow.OnSureListener {
                    override fun onSure() {
                        JumpPermissionManagement.getInstance().goToSetting(this@AiTranslationActivity)
                    }

                    override fun onCancel() {
                        // No action
                    }
                })
        } else {
            MMKVUtils.putInt("record_audio_permission", 1)
        }
    }

    private fun setRecordingUi(isRecording: Boolean) {
        // The two speaker buttons and the stop layout are shown alternately, never together.
        binding?.leftRightRecordGroup?.visibility =
            if (isRecording) View.GONE else View.VISIBLE
        binding?.clickStopLayout?.visibility =
            if (isRecording) View.VISIBLE else View.GONE
    }

    /**
     * 更新面对面使用说明内容
     */
    private fun updateGuideText() {
        // The initial values are scene-1 defaults and are kept if sceneMode is neither 1 nor 2.
        var firstTarget = getString(R.string.str_ai_ear)
        var secondTarget = getString(R.string.str_ai_phone)
        var tips = getString(R.string.str_ai_face_to_face_communicate_tip1, firstTarget, secondTarget)
        when (sceneMode) {
            1 -> {
                // The current scene is stored per device under a key built from model and sn.
                MMKVUtils.putInt("${device?.model}${device?.sn}ai_face_to_face_model",1)
                firstTarget = getString(R.string.str_ai_ear)
                secondTarget = getString(R.string.str_ai_phone)
                tips = getString(R.string.str_ai_face_to_face_communicate_tip1,
                    firstTarget, secondTarget
                )
                binding?.leftButtonText?.setCompoundDrawablesWithIntrinsicBounds(com.ralbenia.intelligent.R.mipmap.icon_phone, 0, 0, 0)
                binding?.rightButtonText?.setCompoundDrawablesWithIntrinsicBounds(com.ralbenia.intelligent.R.mipmap.icon_ear, 0, 0, 0)
            }

            2 -> {
                MMKVUtils.putInt("${device?.model}${device?.sn}ai_face_to_face_model",2)
                firstTarget = getString(R.string.str_ai_left_ear)
                secondTarget = getString(R.string.str_ai_right_ear)
                tips = getString(R.string.str_ai_face_to_face_communicate_tip2,
                    firstTarget, secondTarget)
                binding?.leftButtonText?.setCompoundDrawablesWithIntrinsicBounds(
                    com.ralbenia.intelligent.R.mipmap.icon_left_ear, 0, 0, 0
                )
                binding?.rightButtonText?.setCompoundDrawablesWithIntrinsicBounds(
                    com.ralbenia.intelligent.R.mipmap.icon_right_ear, 0, 0, 0
                )
            }
        }
        // The two target words are coloured differently from the rest of the tip.
        val highlightSpannable = SpannableStringUtils.highlightTargets(
            tips,
            firstTarget,
            secondTarget,
            resources.getColor(com.ralbenia.intelligent.R.color.c_666666),
            resources.getColor(com.ralbenia.intelligent.R.color.c_000000)
        )

        binding?.tipText?.text = highlightSpannable
        rootLayout=findViewById(com.ralbenia.intelligent.R.id.root_view)
        updateLanguageButtons()
    }

    /**
     * 更新面对面模式按钮文案
     */
    private fun updateLanguageButtons() {
        // Both language keys are passed to the view model, and the visible texts come from
        // LanguageUtils by languageId.
        viewModel.getButtonLabels(leftLanguage.langKey)
        viewModel.getButtonLabels(rightLanguage.langKey)
        when (sceneMode) {
            // Scene 1 uses the same key for both buttons; scene 2 uses separate left and right
            // keys; both branches copy the texts to the guide's buttons so the guide matches the
            // real controls.
            1 -> {
                val leftText =
                    LanguageUtils.getBtnText("btn_record_click_speak",leftLanguage.languageId)
                val rightText =
                    LanguageUtils.getBtnText("btn_record_click_speak",rightLanguage.languageId)
                binding?.leftButtonText?.text = leftText
                binding?.rightButtonText?.text = rightText
                guideView?.let {
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_left_button).text = leftText
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_right_botton).text = rightText
                }
            }
            2 -> {
                val leftText =
                    LanguageUtils.getBtnText("btn_record_click_left",leftLanguage.languageId)
                val rightText =
                    LanguageUtils.getBtnText("btn_record_click_right",rightLanguage.languageId)

                binding?.leftButtonText?.text = leftText
                binding?.rightButtonText?.text = rightText
                guideView?.let {
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_left_button).text = leftText
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_right_botton).text = rightText
                }
            }
        }

    }

    /**
     * 解决最后一位元素
     */
    private fun resolveLastRecord() {
        // Of three cases: an entry with neither question nor answer is removed, one with only a
        // question is marked isForceHide and refreshed, and one with an answer is left as is.
        if (records.isEmpty()) return
        val lastPosition = records.size - 1
        Logger.d("xsc_log $classSimpleName resolveLastData lastPosition: $lastPosition")
        if (lastPosition < 0) return
        val record = records[lastPosition]
        if (record.answer.isNullOrEmpty() && record.question.isNullOrEmpty()) {
            records.removeAt(lastPosition)
            recordAdapter?.notifyItemRemoved(lastPosition)
        } else if (record.answer.isNullOrEmpty()) {
            record.isForceHide = true
            records[lastPosition] = record
            recordAdapter?.notifyItemChanged(lastPosition)
        }
    }

    private fun setupRecyclerView() {
        binding?.messageList?.layoutManager = LinearLayoutManager(this)
        // The adapter gets the same records list and the view model, so the activity must notify
        // it after every change it makes to records.
        recordAdapter = AiTranslatedRecordAdapter(records,viewModel)
        binding?.messageList?.adapter = recordAdapter
        // Adds dp15 of spacing below each item.
        binding?.messageList?.addItemDecoration(SpaceItemDecoration(resources.getDimension(com.ralbenia.intelligent.R.dimen.dp15).toInt()))
        binding?.messageList?.let {
            // Keeps the list scrolled to its newest item as entries arrive.
            with(RecycleSmoothMoveManager) { it.enableSmoothAutoScrollToBottom(recordAdapter!!, false) }
        }
    }

    /**
     * 显示面对面操作指引
     */
    private fun showGuide(step: Int) {
        // Shown only while the per-device flag is true (default true); dismissGuide stores false.
        showFaceGuide = MMKVUtils.getBoolean("${device?.model}${device?.sn}ai_face_to_face_guide_key",true)
        if (showFaceGuide){
            // Closes AiTranslationModelActivity if AppManager finds it.
            val activity = AppManager.getInstance().findActivity(AiTranslationModelActivity::class.java)
            AppManager.getInstance().finishActivity(activity)
            guideView?.let {
                // In scene 2 the guide shows left/right ear icons and ear-specific hint texts.
                if (sceneMode==2){
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_left_button)?.setCompoundDrawablesWithIntrinsicBounds(com.ralbenia.intelligent.R.mipmap.icon_left_ear,0,0,0)
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_right_botton)?.setCompoundDrawablesWithIntrinsicBounds(com.ralbenia.intelligent.R.mipmap.icon_right_ear,0,0,0)
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_mask_1).text = getString(R.string.str_click_modify_left_language)
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_mask_2).text = getString(R.string.str_click_left_talk)
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_mask_3).text = getString(R.string.str_click_modify_right_language)
                    it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_mask_4).text = getString(R.string.str_click_right_talk)
                }
                it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask).setVisibility(View.INVISIBLE)
                it.findViewById<View>(com.ralbenia.intelligent.R.id.view_bg).setVisibility(View.VISIBLE)
                when (step) {
                    1 -> {
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_step_1).setVisibility(View.VISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask1).setVisibility(View.VISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_step_2).setVisibility(View.INVISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask2).setVisibility(View.INVISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask3).setVisibility(View.INVISIBLE)
                        // The view is added before its layoutParams are read, because it was
                        // inflated with no parent and gets its ConstraintLayout params from
                        // addView.
                        rootLayout?.addView(it)
                        it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_next_1).setOnSingleClick {
                            showGuide(2)
                        }
                        // 用 LayoutParams
                        val lp = it.layoutParams as ConstraintLayout.LayoutParams
                        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        it.layoutParams = lp
                        rootLayout?.requestLayout()
                    }
                    2 -> {
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_step_1).setVisibility(View.INVISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask1).setVisibility(View.INVISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_step_2).setVisibility(View.VISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask2).setVisibility(View.VISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask3).setVisibility(View.INVISIBLE)
                        it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_next_2).setOnSingleClick{showGuide(3)}
                        val tv_next_2 = it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_next_2)
                        // For single-model devices the button reads as acknowledgement, since step
                        // 3 closes the guide at once for them.
                        if (DeviceManager.isSingleModelDevice(device?.model)){
                            tv_next_2.text = getString(R.string.str_ai_known)
                            tv_next_2.setOnSingleClick{showGuide(3)}
                        }else{
                            tv_next_2.setOnSingleClick{showGuide(3)}
                        }

                        rootLayout?.requestLayout()
                    }
                    3 -> {
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_step_1).setVisibility(View.INVISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask1).setVisibility(View.INVISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_step_2).setVisibility(View.INVISIBLE)
                        it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask2).setVisibility(View.INVISIBLE)
                        // Only multi-model devices see the third mask, the one about the scene
                        // switch; single-model devices leave the guide here.
                        if (!DeviceManager.isSingleModelDevice(device?.model)){
                            it.findViewById<View>(com.ralbenia.intelligent.R.id.group_mask3).setVisibility(View.VISIBLE)
                        }else{
                            dismissGuide()
                        }
                        it.findViewById<TextView>(com.ralbenia.intelligent.R.id.tv_known).setOnSingleClick{dismissGuide()}
                    }
                    else -> Logger.d("123")
                }
            }
        }
    }

    private fun dismissGuide() {
        guideView?.let {
            // Removing the view and storing false keep the guide from showing again for this model
            // and sn.
            rootLayout?.removeView(it)
            rootLayout?.requestLayout()
            MMKVUtils.putBoolean("${device?.model}${device?.sn}ai_face_to_face_guide_key",false)
        }
    }

    private fun syncDeviceInfo() {
        // A missing device is sent as empty model and sn.
        val model = device?.model?:""
        val sn = device?.sn?:""
        viewModel.checkRightsAndInitUseTime(model,sn)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown stops the timers, recording, listener, pending check, EventBus registration,
        // animation, countdown, detection and polling, then resets the chat singleton to speaker
        // off, unmuted and source type 1.
        viewModel.stopRecordTimer()
        viewModel.disposeQueueTimer()
        viewModel.stopRecord()
        binding?.timeText?.text = ""
        viewModel.removeDataListener()
        cancelTimeoutCheck()
        BsChatSingleton.getInstance().switchToSpeaker(this,false)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        binding?.talkingIcon?.cancel()
        viewModel.cancelCountDownTimer()
        WeakNetworkDetectorManager.stop()
        pollingManager.unbindLifecycle(lifecycle)
        pollingManager.stopPolling()
        BsChatSingleton.getInstance().muteChat(false)
        BsChatSingleton.getInstance().setSourceType(1)
    }

    /**
     * 初始化轮询
     */
    private fun initPollingManager(){
        //轮询完成后检查权益
        pollingManager = PollingManager {
            Logger.d("${classSimpleName} 5min is complete")
            val model = device?.model?:""
            val sn = device?.sn?:""
            viewModel.checkAiRights(model,sn) {
                lifecycleScope.launch(Dispatchers.Main) {
                    binding?.stopMaskView?.visibility = View.GONE
                    stopSession(false)
                }
            }
        }
        // Polling is tied to the activity lifecycle; onDestroy unbinds it and stops it explicitly.
        pollingManager.bindLifecycle(lifecycle)
    }

    /**
     * 弱网检测
     */
    private fun startWeakNetworkDetection() {
        WeakNetworkDetectorManager.start(
            lifecycleOwner = this
        ) { quality, delay ->
            Logger.d("WeakNetworkDetectorManager quality: $quality, delay: $delay ms")
            when(quality){
                WeakNetworkDetectorManager.NetworkQuality.WEAK,
                WeakNetworkDetectorManager.NetworkQuality.BAD -> {
                    // Poor quality only warns while connected; a full outage is reported by the
                    // network overlay instead.
                    if (networkAvailable){
                        toastShow(getString(R.string.str_poor_network))
                    }
                }
                WeakNetworkDetectorManager.NetworkQuality.GOOD,
                WeakNetworkDetectorManager.NetworkQuality.NORMAL -> {

                }
            }
        }
    }

    private inner class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only the bottom offset is set, so items are separated by spacing pixels below each
            // one.
            outRect.bottom = spacing
        }
    }
}
