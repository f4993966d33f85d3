/*
 * Shared base for earphone control screens. It drives the Mimi personalised-sound switch and opens
 * the sound-fit, AI recording, AI translation upgrade and AI tuning pages, reporting analytics
 * along the way. onInitView registers a forever observer on mimiStart; once notifyMimiStart sets
 * it true, observeMimiState attaches the other LiveData observers a single time, records visitor
 * or offline state in uiType and starts the view model's processing session. Each switch write
 * sets switchValue before sending the command, and the setFunctionFlag observers apply the result
 * and dismiss the loading dialog. EventBus handlers pass intensity, payload, switch, reset and
 * exception-dialog events into the view model, and onDestroy removes all four observeForever
 * registrations.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.baseus.model.UserLoginData
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.NetworkUtil
import com.base.valvodex.utils.StatSDKWrapper
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.manager.DeviceManager
import com.valvodex.mimi.R
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.control.ai.record.RecordingRightsResponse
import com.valvodex.model.control.mimi.MimiData
import com.valvodex.model.control.mimi.MimiExceptionDialogClickEvent
import com.valvodex.model.control.mimi.MimiIntensityDataEvent
import com.valvodex.model.control.mimi.MimiPayload
import com.valvodex.model.control.mimi.MimiResetEvent
import com.valvodex.model.control.mimi.MimiSwitchDataEvent
import com.valvodex.model.control.mimi.OpenMimiExceptionEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.activity.headphones.dialog.AiTranslationAccessUpgradeDialog
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.MimiLogicViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.testflow.activity.TestFlowBroadcast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses render the switch through setPersonalSwitch and the uiType codes through
 * updateUiState. The hooks onMimiStarted, dismissAllDialog and onMimiExceptionRetry do nothing
 * unless overridden.
 */
abstract class BaseEarActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Activity-scoped and created lazily on first access. Every method here shares this one
     * instance, and it outlives configuration changes.
     */
    val viewModel: MimiLogicViewModel by viewModels()

    /**
     * Read once when the activity object is constructed and may be null. Every model and serial
     * check in this class uses this snapshot, so later changes to the current device are not seen.
     */
    private val device: HomeAllBean.DevicesDTO? = DeviceInfoModule.getInstance().currentDevice

    // Ignores the first reset event, and resets right after opening the Mimi page
    private var skipResetEvent = true

    // 空间值
    private var spatialValue: Int = -1

    var mimiStartPending = false

    /**
     * Guards the processing-session launch in observeMimiState so it starts at most once per
     * activity.
     */
    private var mimiObserveStarted = false

    /**
     * Lets the observers in observeMimiState register only on the first call, because every true
     * value on mimiStart calls it again.
     */
    private var mimiStateObserved = false

    /**
     * Set when the exception dialog's retry button (btnEvent 1) arrives. retryMimiIfPending
     * consumes it once.
     */
    private var exceptionRetryPending = false
    /**
     * Set by showSoundFitConflictDialog and run after each successful Mimi write. It stays set
     * until clearCallBack or the dialog's cancel.
     */
    private var pendingCallBack: (() -> Unit)? = null

    /**
     * Set by receiveMimiSwitchValueEvent and cleared by mimiPlayObserver. If it is still false 2 s
     * after bindMimiData's callback, Mimi is switched on.
     */
    private var hasReceivedSwitchEvent = false  // 标志是否收到过开关事件

    /**
     * Last connection state seen. It starts false, so an initial false from the device is ignored
     * and only changes of state do any work.
     */
    private var hasConnectionTrep: Boolean = false

    // 是否展示了AI翻译引导升级弹窗
    var aiTranslationUpgradeDialogShowing = false
        /**
         * Changed only by showAiTranslationUpgradeDialog and the dialog's close callback.
         */
        private set

    var recordingHit = false

    var mimiRequestSuccess = false

    var mimiAccessSuccess = false

    /**
     * Built on first use and reused for every later show.
     */
    private var aiTranslationUpgradeDialog: AiTranslationAccessUpgradeDialog? = null

    /**
     * The stored value is forwarded as spatial_value to both AI tuning pages; it stays -1 until
     * this is called.
     */
    fun setSpatialValue(spatialValue: Int) {
        this.spatialValue = spatialValue
    }

    /**
     * Receives switchValue after a successful write. After a failed write it receives the device's
     * stored personalSwitch instead.
     */
    abstract fun setPersonalSwitch(state: Boolean)

    /**
     * Called with every uiType value seen by the observer registered in observeMimiState,
     * including the 3, 4 and 5 set by this class.
     */
    abstract fun updateUiState(uiState: Int)

    fun setToneValue(toneValue: Int) {
        viewModel.setTonePreference(toneValue)
    }

    fun setBassValue(bassValue: Int) {
        viewModel.setBassPreference(bassValue)
    }

    override fun getPageName(): String {
        return QtConstant.QtPageCode.earPage()
    }

    open fun onMimiStarted() {

    }

    open fun dismissAllDialog(){}

    /**
     * A null flag counts as unsupported; only an exact true enables the spatial mutex check in
     * receiveMimiSwitchValueEvent.
     */
    open fun supportsSpatialMutex(): Boolean = viewModel.supportsSpatialMutex.data == true

    /**
     * Undoes each of the four observeForever calls made in this class. LiveData never removes
     * forever observers by itself, so skipping this keeps the activity reachable after destroy.
     */
    fun removeMimiObservers() {
        viewModel.anonymousPayload.liveData.removeObserver(mimiDataObserver)
        viewModel.clearSfData.liveData.removeObserver(mimiPlayObserver)
        viewModel.mimiStart.liveData.removeObserver(mimiSwitchObserver)
        viewModel.deviceConnectStatus.liveData.removeObserver(deviceConnectObserver)
    }

    fun hasMimiPayload(): Boolean = viewModel.hasMimiPayload()

    /**
     * For models that DeviceManager does not report as supporting spatial sound fit, nothing
     * happens.
     */
    fun handleSpatialSoundFit() {
        if (DeviceManager.supportsSpatialSoundFit(device?.model)) {
            viewModel.checkSpatialSoundFit()
        }
    }

    fun checkAiRecordAccess() {
        // Tracked before the login check, so visitors who are redirected are counted too.
        trackAiRecordEvent()
        if (!UserLoginData.isCommonLogin()) {
            ARouter.getInstance().build("/control_center/activities/headphones/UnSupportVisitorActivity").navigation()
        } else {
            openAiRecordPage()
        }
    }

    fun openAiRecordPage() {
        // Unsupported models get no response at all. Otherwise cached rights open a page at once;
        // when none are cached, rights are polled while online.
        if (DeviceManager.supportsAiRecord(device?.model)) {
            val recordingRightsResponse =
                BtHelper.getAiRecordRightsInfo(device?.model, device?.sn)
            if (recordingRightsResponse != null) {
                openRecordingPage(recordingRightsResponse)
            } else {
                // Offline: the toast shows at once and no polling starts.
                if (!NetworkUtil.isNetworkConnected(this)) {
                    Logger.i("AI recording rights unavailable: network disconnected")
                    toastShow(R.string.str_net_exception)
                    return
                }
                lifecycleScope.launch {
                    // Up to 20 tries spaced 100 ms apart, so about 2 s pass before the timeout
                    // toast. lifecycleScope cancels the loop if the activity is destroyed.
                    repeat(20) {
                        val info = BtHelper.getAiRecordRightsInfo(device?.model, device?.sn)
                        if (info != null) {
                            openRecordingPage(info)
                            return@launch
                        }
                        delay(100)
                    }
                    Logger.i("AI recording rights unavailable: query timed out")
                    toastShow(R.string.str_net_exception)
                }
            }
        }
    }

    /**
     * uiState 3 means visitor, 4 means no network and 5 means device disconnected. Any other state
     * opens Mimi.
     */
    fun handleMimiStatus() {
        val uiState: Int = viewModel.uiType.data
        when(uiState) {
            3 ->{ //不支持游客
                val postcard1 = ARouter.getInstance()
                    .build("/control_center/activities/SoundFitUnSupportVisitorActivity")
                postcard1.navigation()
            }
            4 ->{ //无网络
                val alertWindow = ValvoDexNewUIPopWindow(
                    this,
                    PopWindowType.ExceptionNoticeDialog(
                        null,
                        null,
                        PopWindowPar(17, isCancelable = true)
                    )
                )
                alertWindow.showPopWindow()
            }

            // Disconnected: nothing is opened.
            5 ->{
            }
            else -> clickMimi()
        }
    }

    open fun onMimiExceptionRetry() {}

    fun retryMimiIfPending() {
        // The flag is cleared before the write, so a second call does nothing until the next retry
        // event.
        if (exceptionRetryPending) {
            exceptionRetryPending = false
            updateMimiEnabled(true)
        }
    }

    fun clearExceptionRetry() {
        exceptionRetryPending = false
    }

    fun setMimiSwitch(switchState: Boolean) {
        // The loading dialog is closed by the setFunctionFlag observer once the write reports
        // back, so it relies on observeMimiState having registered that observer.
        showDialog()
        viewModel.switchValue.setValue(switchState)
        viewModel.sendSwitchCommand(switchState)
        Logger.d("xsc_write_2")
    }

    fun turnOffMimi() {
        showDialog()
        // Marks the close as manual in the view model before writing false. A successful result
        // then also runs pendingCallBack.
        viewModel.setManualClose(true)
        viewModel.switchValue.setValue(false)
        viewModel.sendSwitchCommand(false)
        Logger.d("xsc_write_3")
    }

    /**
     * Unlike setMimiSwitch there is no loading dialog. The UI, the stored switch and the device
     * command all read back the switchValue just set.
     */
    fun updateMimiEnabled(enabled: Boolean) {
        Logger.d("xsc_async_mimi_enabled_notice_wrap")
        viewModel.switchValue.setValue(enabled)
        setPersonalSwitch(viewModel.switchValue.data)
        viewModel.updatePersonalSwitch(viewModel.switchValue.data)
        viewModel.sendSwitchCommand(viewModel.switchValue.data)
    }

    fun showSoundFitConflictDialog(callBack: () -> Unit) {
        // Runs only after turnOffMimi's write succeeds. Cancel dismisses and clears it.
        pendingCallBack = callBack
        val popup = ValvoDexNewUIPopWindow(
            this,
            PopWindowType.FullContentBtnPopWindowV2NoContent(
                getString(R.string.str_mutext_spatialsound_soundfit),
                "",
                getString(R.string.str_cancel),
                getString(R.string.str_sure),
                { it.dismiss(); pendingCallBack = null },
                {
                    it.dismiss()
                    // Confirming turns Mimi off; the pending callback waits for that write to
                    // succeed.
                    turnOffMimi()
                },
                PopWindowPar(Gravity.CENTER, isCancelable = true),
                null,
                null
            )
        )
        if (!popup.isShowing()) {
            popup.showPopWindow()
        }
    }

    fun clickMimi(callBack: (() -> Unit)? = null) {
        // The loading dialog is dismissed on the main thread after navigation, not when the
        // coroutine starts.
        showDialog()
        lifecycleScope.launch {

            viewModel.setMimiClicked(true)

            // Finishes before navigation, because the rest of the block runs only after this
            // returns.
            viewModel.verifyMimiId()

            withContext(Dispatchers.Main) {
                // 机位埋点
                if (viewModel.uiType.data == 0) {
                    BuriedPointUtils.reportAppDevicePersonalHome(device?.model, device?.sn)
                }
                // Published to the shared device module before the Mimi settings page is opened.
                PublicDeviceInfoModule.getInstance().currentDevice = device
                // Together with the 3 s delay below, this makes the first reset event in that
                // window be ignored; receiveMimiResetEvent clears the flag when it does so.
                skipResetEvent = true
                ARouter.getInstance().build("/mimi/activities/VoiceSpecialSettingActivity").navigation()
                callBack?.invoke()
                // onResume sets this back to false when the user returns to this screen.
                viewModel.mimiPageOpened.setValue(true)
                device?.let {
                    StatSDKWrapper.init(this@BaseEarActivity).logEventWithExtra(it.model ?: "", it.sn ?: "", CommonEvent(System.currentTimeMillis(), "app_device_personal_home"))
                }
                QtBuriedPointManager.trackEventMap(
                    QtConstant.QtEventCode.mimiClick(),
                    pageName = QtConstant.QtPageCode.earPage()
                )
                dismissDialog()
                // Suspends without blocking the main thread. If the activity is destroyed first,
                // lifecycleScope cancels the coroutine and skipResetEvent stays true.
                delay(3_000)
                skipResetEvent = false
            }
        }

    }

    fun observeSwitchEvents() {
        // Forever observer, removed in removeMimiObservers; a value already held by mimiStart is
        // delivered as soon as it is registered.
        viewModel.mimiStart.liveData.observeForever(mimiSwitchObserver)
    }

    fun notifyMimiStart() {
        viewModel.mimiStart.setValue(true)
    }

    // 处理 TestFlow 广播事件
    fun handleTestFlowAction(action: String?) {
        // A null action or any other action is ignored.
        when (action) {
            TestFlowBroadcast.ACTION_START.action -> {
                Logger.d("mimi action start")
                viewModel.onTestFlowStart()
            }
            TestFlowBroadcast.ACTION_FINISH.action -> {
                Logger.d("mimi action finish")
                viewModel.onTestFlowFinish()
            }
        }
    }

    fun showAiTranslationUpgradeDialog() {
        // The callback always clears the showing flag, then either opens the catalog and reports a
        // click or reports a close.
        if (aiTranslationUpgradeDialog == null) {
            aiTranslationUpgradeDialog = AiTranslationAccessUpgradeDialog(this) { isUpgrade ->
                aiTranslationUpgradeDialogShowing = false
                if (isUpgrade) {
                    ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationCatalogActivity").navigation()
                    BuriedPointUtils.reportCommonEventIfValid(device?.model, device?.sn, "agent_right_tran_upgrade_alert_click")
                } else {
                    BuriedPointUtils.reportCommonEventIfValid(device?.model, device?.sn, "agent_right_tran_upgrade_alert_close")
                }
            }
        }
        // When the dialog is already showing, nothing is shown or reported. Otherwise other
        // dialogs are dismissed first, so only this one stays up.
        if (aiTranslationUpgradeDialog?.isShow == false) {
            aiTranslationUpgradeDialogShowing = true
            dismissAllDialog()
            aiTranslationUpgradeDialog?.show()
            BuriedPointUtils.reportCommonEventIfValid(device?.model, device?.sn, "agent_right_tran_upgrade_alert_show")
        }
    }
    // ==================== Observers ====================


    private val mimiDataObserver = Observer<MimiData> { data ->
        Logger.d("xsc mimi data payload=${data.mimiData} id=${data.mimiId}")
        // A fresh ControlImpl is made for each payload. bindMimiData's completion waits 2 s and
        // enables Mimi only if no switch event from the device arrived in the meantime.
        val impl = ControlImpl()
        viewModel.bindMimiData(impl, this, data) {
            lifecycleScope.launch {
                delay(2000)
                if (!hasReceivedSwitchEvent) {
                    updateMimiEnabled(true)
                }
            }
        }
        // Runs right after bindMimiData is called, without waiting for its completion callback.
        viewModel.updatePersonalSwitch(true)
    }

    private val mimiPlayObserver = Observer<Boolean> {
        // Clearing the flag makes the 2 s enable-by-default check start over for the info that
        // queryMimiInfo brings.
        hasReceivedSwitchEvent = false
        viewModel.queryMimiInfo(this)
    }

    /**
     * Only true values act; false is ignored.
     */
    private val mimiSwitchObserver = Observer <Boolean> { isChecked ->
        if(isChecked) {
            onMimiStarted()
            observeMimiState()
        }
    }

    /**
     * Acts only on a change of state. Connected: visitors get uiType 3, devices flagged for
     * factory reset are reset, and any other device has its Mimi info queried. Disconnected:
     * uiType becomes 5.
     */
    private val deviceConnectObserver = Observer<Boolean> { newDeviceConnected ->
        if (hasConnectionTrep != newDeviceConnected) {
            hasConnectionTrep = newDeviceConnected
            Logger.d("xsc mimi device connect status = $newDeviceConnected")
            if (newDeviceConnected) {
                if (UserLoginData.isVisitorLogin()) {
                    viewModel.uiType.setValue(3)
                    return@Observer
                }
                val restoreFactoryMap = DeviceInfoModule.getInstance().restoreFactoryMap
                // Only an entry equal to true takes the reset path; a missing or false entry
                // queries Mimi info.
                if (restoreFactoryMap[device?.sn ?: ""] == true) {
                    viewModel.handleFactoryReset()
                } else {
                    viewModel.queryMimiInfo(this)
                }
            } else {
                viewModel.uiType.setValue(5)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMimiExceptionDialogBtnEvent(dialogClickEvent: MimiExceptionDialogClickEvent) {
        // Clicks meant for another model or serial are dropped.
        if (dialogClickEvent.model != device?.model || dialogClickEvent.sn != device?.sn) {
            return
        }
        Logger.d("mimi exception dialog click event")
        // 0 turns Mimi off, 1 records a pending retry and calls the hook, and any other value is
        // ignored.
        when(dialogClickEvent.btnEvent) {
            0 -> {
                lifecycleScope.launch {
                    viewModel.setEnabled(false)
                }
            }
            1 -> {
                exceptionRetryPending = true
                onMimiExceptionRetry()
            }
        }
    }


    fun observeMimiState() {
        // Observers are registered once, but the visitor, network and session checks below run on
        // every call.
        if (!mimiStateObserved) {
            mimiStateObserved = true
            // Lifecycle-bound, so it ends with the activity. On failure the switch shows the
            // device's stored value: personalSwitch "0" gives true, any other value or null gives
            // false.
            viewModel.setFunctionFlag.liveData.observe(this, Observer<Boolean> { isSuccess ->
                if (!isSuccess) {
                    setPersonalSwitch(device?.params?.personalSwitch == "0")
                    lifecycleScope.launch {
                    }
                }
            })
            viewModel.clearSfData.liveData.observeForever(mimiPlayObserver)
            // A second observer on the same LiveData; both run for each value. On success the
            // switch is saved, shown and applied, and pendingCallBack runs. The loading dialog is
            // dismissed on either outcome.
            viewModel.setFunctionFlag.liveData.observe(this, Observer<Boolean> { isSuccess ->
                if (isSuccess) {
                    viewModel.updatePersonalSwitch(viewModel.switchValue.data)
                    setPersonalSwitch(viewModel.switchValue.data)
                    lifecycleScope.launch {
                        viewModel.setEnabled(viewModel.switchValue.data)
                    }
                    pendingCallBack?.invoke()
                }
                dismissDialog()
            })
            viewModel.deviceConnectStatus.liveData.observeForever(deviceConnectObserver)
            viewModel.anonymousPayload.liveData.observeForever(mimiDataObserver)

            // Every uiType value, including those set just below, reaches the subclass through
            // updateUiState.
            viewModel.uiType.liveData.observe(this, Observer<Int> {
                updateUiState(it)
            })
        }

        // Visitor and offline checks set uiType and return before the processing session can
        // start.
        if (UserLoginData.isVisitorLogin()) {
            viewModel.uiType.setValue(3)
            return
        }
        if (!NetworkUtil.isNetworkConnected(this)) {
            viewModel.uiType.setValue(4)
            return
        }
        if (!mimiObserveStarted && !UserLoginData.isVisitorLogin()) {
            // Set before launching, so later calls never start a second session.
            mimiObserveStarted = true
            lifecycleScope.launch {
                MimiCore.instance.setDebugEnabled(true)
                // The block runs while the activity is at least CREATED and is cancelled when it
                // is destroyed.
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    viewModel.activateProcessingSession()
                }
            }
        }
    }

    private fun openRecordingPage(info: RecordingRightsResponse) {
        // 0 opens the rights-claim page; any other value opens the recording main page.
        if (info.hasMemberRights == 0) {
            openRightsClaimPage()
        } else {
            ARouter.getInstance().build("/control_center/activities/airecord/AiRecordMainActivity").navigation()
        }
    }

    fun openRightsClaimPage() {
        val model = device?.model
        val sn = device?.sn
        // The query string is built from the device model and serial plus fixed arguments and a
        // page path; the result is passed to the web page as p_webview_url.
        val url = NetWorkApi.buildCommonQuery(
            model,
            sn,
            40,
            47,
            "/doc/ai_record/#/rights/free-claim"
        )
        ARouter.getInstance()
            .build("/control_center/activities/headphones/AiRecordMyAccessH5Activity")
            .withString("p_webview_url", url)
            .withString("sn", sn)
            .withString("model", model)
            .navigation()
    }

    fun openAiTuning(eqData: String?, bassSwitchState: Boolean, defineEqList: FloatArray, eqName: String?) {
        // When the guide flag is already set, the tuning page opens directly. Otherwise the flag
        // is saved and the guide opens with the same extras. Both use request code 11, so results
        // come back through onActivityResult with 11.
        if (device?.params?.isTuning_guide_flag == true) {
            ARouter.getInstance().build("/control_center/activities/aituning/AiTuningActivity")
                .withString("cur_eq_type", eqData)
                .withBoolean("bassSwitchState", bassSwitchState)
                .withInt("spatial_value", spatialValue)
                .withFloatArray("define_eq_value", defineEqList)
                .withString("eq_lable", eqName)
                .navigation(this, 11)
        } else {
            viewModel.setTuningGuideFlag(true)
            ARouter.getInstance().build("/control_center/activities/aituning/AiTuningGuideActivity")
                .withString("cur_eq_type", eqData)
                .withBoolean("bassSwitchState", bassSwitchState)
                .withInt("spatial_value", spatialValue)
                .withFloatArray("define_eq_value", defineEqList)
                .withString("eq_lable", eqName)
                .navigation(this, 11)
        }
    }

    fun setTuningIcon(imageView: ImageView, isConnected: Boolean) {
        // The same image either way: loaded through GlideUtil when connected, set directly from
        // resources when not.
        if (isConnected) {
            GlideUtil.loadImage(this, R.mipmap.ai_tuning, imageView)
        } else {
            imageView.setImageResource(R.mipmap.ai_tuning)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMimiIntensityData(intensityData: MimiIntensityDataEvent) {
        Logger.d("mimi intensity data = ${intensityData.intensity}")
        // The raw intensity goes to the device and a ×100 integer is stored. toInt truncates, so
        // 0.5 gives 50.
        if (viewModel.isMimiSupported()) {
            viewModel.sendIntensityCommand(intensityData.intensity)
            viewModel.updateIntensity(((intensityData.intensity * 100).toInt()))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMimiPayloadData(mimiPayload: MimiPayload) {
        Logger.d("xsc mimi payload data = ${mimiPayload.mimiPayload}")
        // Only the first non-empty payload, arriving while none is stored, sends full intensity
        // 1.0.
        if (viewModel.isMimiSupported() && !viewModel.hasMimiPayload()) {
            if (mimiPayload.mimiPayload.isNotEmpty()) {
                Logger.i("First Mimi payload received: sending intensity 100 to device")
                viewModel.sendIntensityCommand(1.0)
            }
        }
        // Stored on every event, even when Mimi is not supported.
        viewModel.setMimiPayloadData(mimiPayload.mimiPayload)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMimiSwitchValueEvent(mimiSwitchDataEvent: MimiSwitchDataEvent) {
        // Set before the equality check, so even an unchanged value stops the 2 s
        // enable-by-default in mimiDataObserver.
        hasReceivedSwitchEvent = true

        if (viewModel.switchValue.data == mimiSwitchDataEvent.isEnabled) {
            Logger.d("xsc_async_mimi_no_update")
            return
        }
        if (viewModel.isMimiSupported()) {
            // On a spatial sound device with mutex support, a request to enable is not applied; an
            // OpenMimiExceptionEvent with code 0 is posted instead.
            if (DeviceManager.isSpatialSoundDevice(device?.model) && supportsSpatialMutex() && mimiSwitchDataEvent.isEnabled) {
                Logger.d("mimi switch mutex spatial sound fit")
                EventBus.getDefault().post(OpenMimiExceptionEvent(device?.model ?: "", device?.sn ?: "", 0))
            } else {
                updateMimiEnabled(mimiSwitchDataEvent.isEnabled)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMimiResetEvent(mimiReset: MimiResetEvent) {
        if (viewModel.isMimiSupported()) {
            // One reset is ignored per arming of the flag, whether that comes from the initial
            // true or from clickMimi.
            if (skipResetEvent) {
                skipResetEvent = false
                return
            }
            Logger.d("mimi reset event")
            viewModel.resetMimi()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // The model and serial global properties registered here are unregistered in onDestroy.
        observeSwitchEvents()

        val qtGlobalPropertyModel = QtConstant.QtGlobalProperty.deviceModel()
        QtBuriedPointManager.registerGlobalProperty(qtGlobalPropertyModel, device?.model)

        val qtGlobalPropertySn = QtConstant.QtGlobalProperty.deviceSn()
        QtBuriedPointManager.registerGlobalProperty(qtGlobalPropertySn, device?.sn)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the foreground, for example after the page opened by clickMimi
        // closes.
        viewModel.mimiPageOpened.setValue(false)
        viewModel.setMimiClicked(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Observers are removed before the view model's listeners and state are reset.
        removeMimiObservers()
        viewModel.removeMimiListeners()
        viewModel.resetMimiState()
        QtBuriedPointManager.unregisterGlobalProperty(QtConstant.QtGlobalProperty.deviceModel())
        QtBuriedPointManager.unregisterGlobalProperty(QtConstant.QtGlobalProperty.deviceSn())
    }

    fun trackEventCode(key: String) {
        QtBuriedPointManager.trackEventMap(
            key
        )
    }

    fun trackMimiAccessEvent() {
        trackEventCode(QtConstant.QtEventCode.mimiAccessEntry())
    }

    fun trackMimiEvent(model: Int?) {
        QtBuriedPointManager.trackEvent(
            eventId = QtConstant.QtEventCode.mimiSwitch(),
            paramKey = QtConstant.QtPropertyKey.mimiValue(),
            paramValue = model
        )
    }

    fun trackMimiExposure() {
        trackEventCode(QtConstant.QtEventCode.mimiExposure())
    }

    fun trackSoundFitEvent() {
        trackEventCode(QtConstant.QtEventCode.soundFitEntry())
    }

    fun trackAiRecordEvent() {
        trackEventCode(QtConstant.QtEventCode.aiRecordEntry())
    }

    // A timeout also counts as a completed wait
    suspend fun waitForAiAccessCallBack(
        timeoutMs: Long = 30_000L,
        checkInterval: Long = 100L,
        isCallBack: () -> Boolean
    ): Boolean = withTimeoutOrNull(timeoutMs) {
        // The condition is checked before the first delay, so one already true returns at once.
        // With the defaults, about 300 checks of 100 ms fit in 30 s, and the result is true on
        // both paths.
        while (!isCallBack()) {
            delay(checkInterval)
        }
        return@withTimeoutOrNull true
    } ?: true


    // A timeout also counts as a completed wait
    suspend fun waitForOtaCallBack(
        timeoutMs: Long = 30_000L,
        checkInterval: Long = 300L,
        isOTACallBack: () -> Boolean
    ): Boolean = withTimeoutOrNull(timeoutMs) {
        // Same pattern with 300 ms steps and a log line per wait: about 100 checks in 30 s.
        while (!isOTACallBack()) {
            delay(checkInterval)
            Logger.d("XiMaManager waitFor $checkInterval")
        }
        Logger.d("XiMaManager waitFor end")
        return@withTimeoutOrNull true
    } ?: true

    fun clearCallBack() {
        pendingCallBack = null
    }

}
