/*
 * Runs the settings screen for a dual-scent device. It finds its views, sends row taps to routed
 * screens, and keeps the UI in step with LiveData from DScentSettingViewModel. onInitView binds
 * the views, then onEvent attaches every observer before initBle sets the device, syncs connection
 * state and sends a BLE command. A version-name change requests firmware info, and that info
 * drives checkUpdate and the update badge. The lighting switch sends its command under a timeout
 * and falls back to the stored light state on failure, while unbind and reset results both close
 * the screen.
 */
package com.ralbenia.intelligent.view.activity.doublescent

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.event.ScentLightModeEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.ScentBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.DScentSettingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter registers this screen under the path string, and other screens open it by building that
 * path.
 */
@Route(path = "/control_center/activities/DoubleScentSettingActivity", name = "双香设置", extras = 2)
class DoubleScentSettingActivity :
    BaseActivity<BaseModel,
            BasePresenter<
                    BaseView<Any>,
                    BaseModel
                    >>() {

    // Lazily created and scoped to this activity; initBle hands the same instance to
    // ScentBleBroadcastReceiver, so broadcasts and observers share one state holder.
    val viewModel by viewModels<DScentSettingViewModel>()

    // ===== Views =====
    lateinit var offlineTip: TextView
    // Like offlineTip, these lateinit view fields are assigned only in init(). Reading one before
    // onInitView has run throws UninitializedPropertyAccessException.
    lateinit var modelText: TextView
    lateinit var modifyNameLayout: RelativeLayout
    lateinit var nameText: TextView

    lateinit var scentLightingLayout: RelativeLayout
    // setupLightingSwitch briefly replaces this switch's listener so that setting isChecked in
    // code does not send a BLE command.
    lateinit var scentLightingSwitch: SwitchButton

    lateinit var lightAdjustLayout: RelativeLayout
    lateinit var lightAdjustText: TextView
    lateinit var adjustValueText: TextView

    lateinit var modeLayout: RelativeLayout
    lateinit var questionLayout: RelativeLayout
    lateinit var courseLayout: RelativeLayout
    lateinit var buyLayout: RelativeLayout

    lateinit var directionsLayout: RelativeLayout
    lateinit var versionLayout: RelativeLayout
    lateinit var versionText: TextView
    // Badge shown only while isUpdateAvailable() is true, as set in refreshVersionInfo.
    lateinit var overlayImage: ImageView

    lateinit var unbindSettingLayout: RelativeLayout
    lateinit var unbindSettingText: TextView

    override fun getLayoutId() = R.layout.activity_doublescent_setting

    // Returning null means the base class gets no presenter view; this screen talks only to the
    // view model.
    override fun getView(): BaseView<*>? = null

    override fun onInitView(savedInstanceState: Bundle?) {

        // Must run first, because the title, the buy row and every later method read the lateinit
        // view fields.
        init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_scent_setting)
        // The buy row appears only when LanguageUtils.isChinese() is true; otherwise it
        // keeps its layout visibility.
        if (LanguageUtils.isChinese()) {
            buyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化 BLE
     */
    private fun initBle() {

        // Builds a receiver around this activity and the shared view model and registers it, so
        // BLE broadcasts land in the state the observers watch.
        ScentBleBroadcastReceiver(this, viewModel).register()

        viewModel.apply {
            // The device from DeviceInfoModule is handed over first, then connection state is
            // synced and a raw command string is sent.
            setDevice(DeviceInfoModule.getInstance().currentDevice)
            syncConnectState()
            sendBleCommand("BA01")
        }
    }

    override fun onEvent() {

        findViewById<View>(R.id.iv_left_icon)
            .setTriggerClick { finish() }

        // Every observer is attached here, before initBle at the end of this method starts BLE
        // activity.
        observeConnectState()
        observeDevice()
        observeVersion()
        observeFirmwareInfo()
        observeFirmwareUpdate()
        observeUnbind()
        observeReset()
        observeError()
        observerLightOnChanged()
        observerLightModChanged()
        // Each user toggle goes through toggleLighting, which shows a dialog and sends the
        // command.
        scentLightingSwitch.setOnCheckedChangeListener { _, isChecked ->
            toggleLighting(isChecked)
        }
        observerLightResult()

        initAction()
        initBle()
    }

    private fun initAction() {
        // 跳转模式
        modeLayout.setTriggerClick {
            ARouter.getInstance()
                .build("/control_center/activities/DoubleScentModeActivity")
                .navigation()
        }

        // 版本页
        versionLayout.setTriggerClick {
            // If no firmware info has arrived yet, the click does nothing.
            val info = viewModel.getFirmwareInfo()
                ?: return@setTriggerClick

            // Auto-connect is turned off before the version screen opens.
            Ble.getInstance().setAutoConnect(false)
            BuriedPointUtils.reportDeviceOta("IPBM82-26S")
            ARouter.getInstance()
                .build("/control_center/activities/DoubleScentVersionActivity")
                .withSerializable("version_info_flag", info)
                .withInt(
                    "new_version_flag",
                    if (viewModel.isUpdateAvailable()) 4 else -1
                )
                .withString(
                    "current_version_flag",
                    versionText.text.toString()
                )
                .withString(
                    "ota_info",
                    viewModel.getVersionName2()
                )
                .navigation(this, 1)
        }

        // 修改名称
        modifyNameLayout.setTriggerClick {
            ARouter.getInstance()
                .build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", nameText.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(this, 2)
        }

        // 跳转模式
        modeLayout.setTriggerClick {
            ARouter.getInstance()
                .build("/control_center/activities/DoubleScentModeActivity")
                .navigation()
        }

        questionLayout.setTriggerClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    getString(R.string.str_common_question)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.scentQuestionUrl()
                )
                .navigation()
        }

        courseLayout.setTriggerClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    getString(R.string.str_use_course)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.dscentUseCourseUrl()
                )
                .navigation()
        }

        // Reports the device model only when both the device and its model are non-null, then
        // opens the control screen with the current light mode and connect state.
        lightAdjustLayout.setTriggerClick {
            viewModel.getDevice()?.let { device ->
                device.model?.let { BuriedPointUtils.reportDualPortAirFreshenerLightModel(it) }
            }
            ARouter.getInstance()
                .build("/control_center/activities/DoubleScentControlActivity")
                .withInt(
                    "mode",
                    viewModel.getLightModeLiveData1()
                )
                .withInt("connect_state_key", viewModel.getConnectState())
                .navigation()
        }

        directionsLayout.setTriggerClick {

        }

        unbindSettingLayout.setTriggerClick {
            showUnbindDialog()
        }

        buyLayout.setTriggerClick {
            ARouter.getInstance()
                .build("/control_center/activities/ScentBuyActivity")
                .navigation()
        }
    }

    // ================= 在线 / 离线 =================
    private fun observeConnectState() {
        viewModel.getConnectStateLiveData().observe(this) {

            refreshOfflineState()

            // State 2 is the value refreshOfflineState treats as connected; remote device info is
            // fetched only in that state.
            if (viewModel.getConnectState() == 2) {
                viewModel.getRemoteBleDevInfo()
            }
        }
    }

    // ================= 设备信息 =================
    private fun observeDevice() {
        viewModel.getDeviceDtoLiveData().observe(this) {
            refreshDeviceInfo()
        }
    }

    // ================= 版本 =================
    private fun observeVersion() {
        // Each version-name change sets off a chain: requestFirmwareInfo fills firmwareInfoData,
        // setFirmwareInfo feeds getFirmwareInfoLiveData, checkUpdate follows, and
        // getUpdateAvailableLiveData refreshes the badge.
        viewModel.getVersionNameLiveData().observe(this) {
            refreshVersionInfo()
            viewModel.requestFirmwareInfo()
        }
    }

    // ================= 固件信息 =================
    private fun observeFirmwareInfo() {
        viewModel.controlRequest.firmwareInfoData.observe(this) {
            viewModel.setFirmwareInfo(it)
        }
    }

    // ================= 固件升级 =================
    private fun observeFirmwareUpdate() {

        viewModel.getFirmwareInfoLiveData().observe(this) {
            viewModel.checkUpdate()
        }

        viewModel.getUpdateAvailableLiveData().observe(this) {
            refreshVersionInfo()
        }
    }

    // ================= 解绑 =================
    private fun observeUnbind() {
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            // Runs on the main dispatcher inside lifecycleScope, so the work is dropped if the
            // activity is destroyed before it starts.
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                finish()
            }
        }
    }

    // ================= 重置 =================
    private fun observeReset() {
        // A reset result is handled exactly like a successful unbind: state is cleared, the dialog
        // is dismissed and the screen finishes.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                finish()
            }
        }
    }

    // ================= 错误处理 =================
    private fun observeError() {
        // Errors from either the share or the control request close the loading dialog and toast
        // the emitted message.
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
    }

    private fun observerLightOnChanged() {
        // 灯是否打开一致
        viewModel.getLightOnLiveData().observe(this) {
            // Each light-on change reapplies the stored state to the switch without sending a
            // command.
            setupLightingSwitch()
        }
    }

    private fun observerLightModChanged() {
        // 灯模式一致
        viewModel.getLightModeLiveData().observe(this) {
            refreshAdjustValue()
        }
    }

    fun setupLightingSwitch() {

        // Clears the listener so that the isChecked assignment below cannot call toggleLighting;
        // the real listener is put back at the end.
        scentLightingSwitch.setOnCheckedChangeListener { _, _ -> }

        scentLightingSwitch.isChecked = viewModel.isLightOn()

        // The adjust row's text colour and enabled state follow the switch, so the light-mode row
        // is greyed out and untappable while lighting is off.
        lightAdjustText.setTextColor(if (scentLightingSwitch.isChecked) resources.getColor(R.color.setting_color) else resources.getColor(R.color.c_8A8A8A))
        lightAdjustLayout.isEnabled = scentLightingSwitch.isChecked

        scentLightingSwitch.setOnCheckedChangeListener { _, isChecked ->
            toggleLighting(isChecked)
        }
    }

    private fun observerLightResult() {
        // 同步 / 命令结果
        viewModel.getLightResultLiveData().observe(this) { success ->

            viewModel.cancelTimeout()
            // With the timeout cancelled just above, the loading dialog closes on both success and
            // failure.
            dismissDialog()

            // On failure the user sees an error toast and the switch is reset to the view model's
            // stored light state.
            if (!success) {
                toastShow(getString(R.string.str_setting_erro))
                setupLightingSwitch()
                return@observe
            }

            // isLightOn is only updated on success. After a failure, the switch goes back to the
            // stored light state.
            viewModel.setLightOnState(scentLightingSwitch.isChecked)
        }
    }

    // ================= UI 刷新 =================
    private fun refreshOfflineState() {
        // Example: state 2 hides the offline tip and shows the lighting, adjust and version rows;
        // any other value, such as 0, shows the tip and hides those three rows.
        val connected = viewModel.getConnectState() == 2

        offlineTip.visibility =
            if (connected) View.GONE else View.VISIBLE

        scentLightingLayout.visibility =
            if (connected) View.VISIBLE else View.GONE

        lightAdjustLayout.visibility =
            if (connected) View.VISIBLE else View.GONE

        versionLayout.visibility =
            if (connected) View.VISIBLE else View.GONE
    }

    private fun refreshDeviceInfo() {
        // Does nothing while no device is set. When shared is 1, the unbind text becomes
        // delete-device and the rename row is hidden; no branch restores them.
        viewModel.getDevice()?.let {
            modelText.text = it.model
            nameText.text = it.name
            if (it.shared == 1) {
                unbindSettingText.text = getString(R.string.delete_device)
                modifyNameLayout.visibility = View.GONE
            }
        }
    }

    private fun refreshVersionInfo() {
        // Text and badge are both re-read from the view model, so this is called for both
        // version-name and update-available changes.
        versionText.text = viewModel.getVersionName2()
        overlayImage.visibility = if (viewModel.isUpdateAvailable()) View.VISIBLE else View.GONE
    }

    fun refreshAdjustValue() {
        // Modes 0 to 3 each map to a string; any other value, such as 5, returns early and leaves
        // the current text.
        when (viewModel.getLightModeLiveData1()) {
            0 -> {
                adjustValueText.text = getString(R.string.str_single_scent)
            }

            1 -> {
                adjustValueText.text = getString(R.string.str_release_scent)
            }

            2 -> {
                adjustValueText.text = getString(R.string.str_dynamic_scent)
            }

            3 -> {
                adjustValueText.text = getString(R.string.str_romantic_scent)
            }
            else -> return
        }
    }

    private fun toggleLighting(isChecked: Boolean) {
        // The loading dialog opens and the timeout is armed before the command goes out. If no
        // result arrives in time, the callback toasts, dismisses and restores the switch from the
        // stored state.
        showDialog()
        viewModel.startTimeout {
            toastShow(getString(R.string.str_setting_erro))
            dismissDialog()
            setupLightingSwitch()
        }
        // Only sends the requested state; isLightOn is updated later in observerLightResult.
        viewModel.sendLightSwitch(isChecked)
    }

    // ================= 控件 =================
    private fun init() {
        // Binds every lateinit view field; onInitView calls it before anything else touches them.
        offlineTip = findViewById(R.id.tv_offline_tip)
        modelText = findViewById(R.id.tv_model_scent)
        modifyNameLayout = findViewById(R.id.rl_modify_name)
        nameText = findViewById(R.id.et_name_scent)
        scentLightingLayout = findViewById(R.id.rl_scent_lighting)
        scentLightingSwitch = findViewById(R.id.sb_scent_lighting)
        lightAdjustLayout = findViewById(R.id.rl_scent_light_adjust)
        lightAdjustText = findViewById(R.id.tv_scent_light_adjust)
        adjustValueText = findViewById(R.id.tv_adjust_value)
        modeLayout = findViewById(R.id.rl_scent_mode)
        questionLayout = findViewById(R.id.rl_scent_question)
        courseLayout = findViewById(R.id.rl_scent_course)
        buyLayout = findViewById(R.id.rl_scent_buy)
        directionsLayout = findViewById(R.id.rl_scent_directions)
        versionLayout = findViewById(R.id.rl_scent_version)
        versionText = findViewById(R.id.version)
        overlayImage = findViewById(R.id.iv_oveal)
        unbindSettingLayout = findViewById(R.id.rl_unbindind_setting)
        unbindSettingText = findViewById(R.id.tv_unbind_setting)
    }

    private fun showUnbindDialog() {
        // The prompt text follows the same shared == 1 check as refreshDeviceInfo, so shared
        // devices are offered deletion instead of unbinding.
        PopWindowUtils.showContentWithTwoBtns(
            this,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            resources.getString(if (viewModel.getDevice()?.shared == 1) R.string.str_delete_device else R.string.str_unbind_device),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {

                override fun onLeftBtnClick() {
                    // cancel
                }

                // Confirming shows the loading dialog and starts the request; its outcome arrives
                // through observeUnbind, observeReset or observeError.
                override fun onRightBtnClick() {
                    showDialog()
                    viewModel.handleDeviceRequest()
                }
            }
        )
    }

    // EventBus delivers this on the main thread; the mode is stored in the view model, and
    // refreshAdjustValue reads it back through getLightModeLiveData1.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLightMode(event: ScentLightModeEvent) {
        viewModel.setLightMode(event.mode)
    }
}
