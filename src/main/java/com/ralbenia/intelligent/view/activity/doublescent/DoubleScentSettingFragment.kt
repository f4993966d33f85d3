/*
 * Drives the settings screen of a two-scent device. It binds its views by id, then wires observers
 * on an activity-scoped settings view model, click handlers that open other screens through
 * ARouter, and the lighting switch. Most observers ignore the value they receive and redraw from
 * the view model's getters, so those getters decide what the screen shows. Toggling lighting shows
 * a progress dialog, arms a timeout and sends the command through a second shared view model. The
 * reply or the timeout closes the dialog, and a failure restores the switch; unbinding is
 * confirmed in a pop-up and a success reply finishes the host activity.
 */
package com.ralbenia.intelligent.view.activity.doublescent

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.ScentLightModeEvent
import com.valvodex.model.event.UpdateDeviceEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.DScentSettingViewModel
import com.ralbenia.intelligent.view.viewmodel.DScentShareViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Uses the generic base fragment with plain BaseModel and BasePresenter types, and returns no
 * presenter view from getViewImp.
 */
class DoubleScentSettingFragment:
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Every lateinit view below is assigned only in bindViews, so any code that touches them
     * before bindViews has run throws UninitializedPropertyAccessException.
     */
    lateinit var tvOfflineTip: TextView
    lateinit var tvModelScent: TextView
    lateinit var rlModifyName: RelativeLayout
    lateinit var etNameScent: TextView
    lateinit var rlScentLighting: RelativeLayout
    lateinit var sbScentLighting: SwitchButton
    lateinit var rlScentLightAdjust: RelativeLayout
    lateinit var tvScentLightAdjust: TextView
    lateinit var tvAdjustValue: TextView
    lateinit var rlScentMode: RelativeLayout
    lateinit var rlScentQuestion: RelativeLayout
    lateinit var rlHelpAndFeed: RelativeLayout
    lateinit var rlProductSpecification: RelativeLayout
    lateinit var rlScentCourse: RelativeLayout
    lateinit var rlScentBuy: RelativeLayout
    lateinit var rlScentDirections: RelativeLayout
    lateinit var rlScentVersion: RelativeLayout
    lateinit var versionText: TextView
    lateinit var ivOveal: ImageView
    lateinit var rlUnbindSetting: RelativeLayout
    lateinit var tvUnbindSetting: TextView

    /**
     * Both view models come from activityViewModels, so they are shared with the host activity and
     * with other fragments that request the same types there. This one holds the device,
     * connection, mode, light and firmware state read throughout this fragment.
     */
    private val settingViewModel: DScentSettingViewModel by activityViewModels()
    /**
     * Used only to send the lighting on/off command. The result comes back through the
     * light-result LiveData on settingViewModel.
     */
    private val shareViewModel: DScentShareViewModel by activityViewModels()

    override fun getLayoutId(): Int {
        return R.layout.fragment_double_scent_setting
    }
    /**
     * Left empty; the first load happens in initData, which onEvent calls after the observers and
     * listeners are attached.
     */
    override fun lazyFetchData() {
    }
    override fun needRegisterEvent(): Boolean {
        return true
    }

    /**
     * Attaches the observers before initData runs, so state pushed by setDevice and
     * syncConnectState during initData reaches the handlers below. This uses the bound views, so
     * bindViews must already have run.
     */
    override fun onEvent() {
        with(settingViewModel) {
            getConnectStateLiveData().observe(this@DoubleScentSettingFragment) { onConnectStateChanged(it) }
            getDeviceDtoLiveData().observe(this@DoubleScentSettingFragment) { onDeviceChanged(it) }
            getVersionNameLiveData().observe(this@DoubleScentSettingFragment) { onDeviceNameChanged(it) }
            controlRequest.firmwareInfoData.observe(this@DoubleScentSettingFragment) { onFirmwareLoaded(it) }
            getFirmwareInfoLiveData().observe(this@DoubleScentSettingFragment) { onFirmwareUpdated(it) }
            getUpdateAvailableLiveData().observe(this@DoubleScentSettingFragment) { onLightingChanged(it) }
            deviceShareRequest.shareResultDataProtected.observe(this@DoubleScentSettingFragment) { onUnbindSuccessEvent(it) }
            deviceShareRequest.shareErrorDataProtected.observe(this@DoubleScentSettingFragment) { onUnbindFailed(it) }
            controlRequest.deviceOperationResultProtected.observe(this@DoubleScentSettingFragment) { onResetSuccessEvent(it) }
            controlRequest.deviceOperationErrorProtected.observe(this@DoubleScentSettingFragment) { onResetFailed(it) }
            getLightOnLiveData().observe(this@DoubleScentSettingFragment) { onPowerStateChanged(it) }
            getLightModeLiveData().observe(this@DoubleScentSettingFragment) { onScentModeChanged(it) }
            getLightResultLiveData().observe(this@DoubleScentSettingFragment) { onLightingResult(it) }
        }
        rlModifyName.setTriggerClick { openModifyName(it) }
        rlScentMode.setTriggerClick { openScentMode(it) }
        rlScentQuestion.setTriggerClick { openQuestionPage(it) }
        rlHelpAndFeed.setOnClickListener { openFeedback(it) }
        rlScentCourse.setTriggerClick { openCoursePage(it) }
        rlScentLightAdjust.setTriggerClick { openControlPage(it) }
        rlScentVersion.setTriggerClick { openVersionPage(it) }
        rlScentDirections.setTriggerClick { ignoreClick(it) }
        rlUnbindSetting.setTriggerClick { onUnbindClick(it) }
        rlProductSpecification.setTriggerClick { openProductManual(it) }
        rlScentMode.setTriggerClick { openScentModePage(it) }
        rlScentBuy.setTriggerClick { openBuyPage(it) }
        // Attached here and again at the end of bindLightingSwitch. A user toggle calls
        // switchScentLighting, which sends the command.
        sbScentLighting.setOnCheckedChangeListener { _, isChecked ->
            onLightingSwitchToggled(isChecked)
        }
        initData()
    }
    override fun onInitView(savedInstanceState: Bundle?) {
        bindViews()
    }


    private fun ignoreClick(view: RelativeLayout) {
    }

    private fun bindViews() {
        tvOfflineTip = rootView.findViewById(R.id.tv_offline_tip)
        tvModelScent = rootView.findViewById(R.id.tv_model_scent)
        rlModifyName = rootView.findViewById(R.id.rl_modify_name)
        etNameScent = rootView.findViewById(R.id.et_name_scent)
        rlScentLighting = rootView.findViewById(R.id.rl_scent_lighting)
        sbScentLighting = rootView.findViewById(R.id.sb_scent_lighting)
        rlScentLightAdjust = rootView.findViewById(R.id.rl_scent_light_adjust)
        tvScentLightAdjust = rootView.findViewById(R.id.tv_scent_light_adjust)
        tvAdjustValue = rootView.findViewById(R.id.tv_adjust_value)
        rlScentMode = rootView.findViewById(R.id.rl_scent_mode)
        rlScentQuestion = rootView.findViewById(R.id.rl_scent_question)
        rlHelpAndFeed = rootView.findViewById(R.id.rl_help_and_feed)
        rlProductSpecification = rootView.findViewById(R.id.rl_product_specification)
        rlScentCourse = rootView.findViewById(R.id.rl_scent_course)
        rlScentBuy = rootView.findViewById(R.id.rl_scent_buy)
        rlScentDirections = rootView.findViewById(R.id.rl_scent_directions)
        rlScentVersion = rootView.findViewById(R.id.rl_scent_version)
        versionText = rootView.findViewById(R.id.version)
        ivOveal = rootView.findViewById(R.id.iv_oveal)
        rlUnbindSetting = rootView.findViewById(R.id.rl_unbindind_setting)
        tvUnbindSetting = rootView.findViewById(R.id.tv_unbind_setting)
    }

    /**
     * Gives the view model the current device from DeviceInfoModule and asks it to sync the
     * connection state. It then draws the switch, the mode text and the version row from the view
     * model's current values.
     */
    private fun initData() {
        settingViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        settingViewModel.syncConnectState()
        bindLightingSwitch()
        updateScentModeText()
        updateVersionInfo()
    }

    private fun onConnectStateChanged(state: Int?) {
        updateConnectionUi()
    }

    private fun onDeviceChanged(deviceDto: HomeAllBean.DevicesDTO?) {
        updateDeviceInfo()
    }

    /**
     * Despite the parameter, this redraws the version row and then asks the view model to fetch
     * firmware info. The answer arrives through firmwareInfoData and onFirmwareLoaded.
     */
    private fun onDeviceNameChanged(name: String?) {
        updateVersionInfo()
        settingViewModel.requestFirmwareInfo()
    }

    /**
     * First step of a chain: the fetched firmware is stored in the view model, its firmware
     * LiveData then triggers onFirmwareUpdated, which runs checkUpdate. The update-available
     * LiveData then redraws the version row and the update dot.
     */
    private fun onFirmwareLoaded(data: FirmwareInfoBean?) {
        settingViewModel.setFirmwareInfo(data)
    }

    private fun onFirmwareUpdated(data: FirmwareInfoBean?) {
        settingViewModel.checkUpdate()
    }

    private fun onLightingChanged(isOn: Boolean?) {
        updateVersionInfo()
    }

    /**
     * For example, state 1 makes the offline tip visible and hides the lighting, light-adjust and
     * version rows; only state 2 reverses all four.
     */
    private fun updateConnectionUi() {
        // state 2: device connected
        val isConnected = settingViewModel.getConnectState() == 2
        tvOfflineTip.visibility = if (isConnected) View.GONE else View.VISIBLE
        rlScentLighting.visibility = if (isConnected) View.VISIBLE else View.GONE
        rlScentLightAdjust.visibility = if (isConnected) View.VISIBLE else View.GONE
        rlScentVersion.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when the view model has no device. The manual row needs a non-empty des, and
     * the help row is shown only when feedback is exactly 0.
     */
    private fun updateDeviceInfo() {
        settingViewModel.getDevice()?.let {
            tvModelScent.text = it.model
            etNameScent.text = it.name
            // shared devices can only be deleted, not renamed
            if(it.shared==1){
                tvUnbindSetting.text = getString(R.string.delete_device)
                rlModifyName.visibility = View.GONE
            }
            rlProductSpecification.visibility = if (!it.des.isNullOrEmpty()) View.VISIBLE else View.GONE
            rlHelpAndFeed.visibility = if (it.feedback == 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Redraws the switch from the view model's light state. For example, isLightOn true checks the
     * switch, colours the adjust label with setting_color and enables the adjust row; false greys
     * the label with c_8A8A8A and disables the row. Setting isChecked while the handler is the
     * empty onLightingSwitchChecked means that, if the switch reports programmatic changes, no
     * command is sent. The sending handler is put back afterwards.
     */
    private fun bindLightingSwitch() {
        // detach the toggle handler while restoring the saved state
        sbScentLighting.setOnCheckedChangeListener { _, isChecked ->
            onLightingSwitchChecked(isChecked)
        }
        sbScentLighting.isChecked = settingViewModel.isLightOn()
        tvScentLightAdjust.setTextColor(resources.getColor(if (sbScentLighting.isChecked) R.color.setting_color else R.color.c_8A8A8A))
        rlScentLightAdjust.isEnabled = sbScentLighting.isChecked
        sbScentLighting.setOnCheckedChangeListener { _, isChecked ->
            onLightingSwitchToggled(isChecked)
        }
    }

    /**
     * Maps modes 0 to 3 to their labels; any other value, including null, leaves the current text
     * unchanged.
     */
    private fun updateScentModeText() {
        when (settingViewModel.getLightModeLiveData1()) {
            0 -> tvAdjustValue.text = getString(R.string.str_single_scent)
            1 -> tvAdjustValue.text = getString(R.string.str_release_scent)
            2 -> tvAdjustValue.text = getString(R.string.str_dynamic_scent)
            3 -> tvAdjustValue.text = getString(R.string.str_romantic_scent)
        }
    }

    private fun onScentModeChanged(mode: Int?) {
        updateScentModeText()
    }

    private fun onPowerStateChanged(isOn: Boolean?) {
        bindLightingSwitch()
    }

    private fun onLightingSwitchChecked(isChecked: Boolean) {

    }

    private fun onLightingSwitchToggled(isChecked: Boolean) {
        switchScentLighting(isChecked)
    }

    /**
     * The dialog must be shown and the timeout armed before sending, so that either
     * onLightingResult or onSettingFailed can close the dialog.
     */
    private fun switchScentLighting(isOn: Boolean) {
        showDialog()
        settingViewModel.startTimeout { onSettingFailed() }
        shareViewModel.sendLightSwitch(isOn)
    }

    /**
     * Cancels the timeout first so onSettingFailed cannot also fire for this request. On success
     * the view model takes the switch's current state as the new light state. On failure the
     * switch is redrawn from the unchanged view model state, undoing the user's toggle.
     */
    private fun onLightingResult(isSuccess: Boolean) {
        settingViewModel.cancelTimeout()
        dismissDialog()
        if (!isSuccess) {
            toastShow(getString(R.string.str_setting_erro))
            bindLightingSwitch()
        } else {
            settingViewModel.setLightOnState(sbScentLighting.isChecked)
        }
    }

    /**
     * Timeout path, passed to startTimeout. It shows the same error as a failed reply and redraws
     * the switch from the view model, so the switch is reverted.
     */
    private fun onSettingFailed() {
        toastShow(getString(R.string.str_setting_erro))
        dismissDialog()
        bindLightingSwitch()
    }

    /**
     * The orange dot ivOveal is visible only while the view model reports an update as available.
     */
    private fun updateVersionInfo() {
        versionText.text = settingViewModel.getVersionName2()
        ivOveal.visibility = if (settingViewModel.isUpdateAvailable()) View.VISIBLE else View.GONE
    }

    private fun openScentModePage(view: RelativeLayout) {
        ARouter.getInstance().build("/control_center/activities/DoubleScentModeActivity").navigation()
    }

    private fun openScentMode(view: RelativeLayout) {
        ARouter.getInstance().build("/control_center/activities/DoubleScentModeActivity").navigation()
    }

    /**
     * Returns without navigating if no firmware info has been loaded yet. Otherwise it turns off
     * BLE auto-connect, reports an OTA entry and starts the version page with request code 1.
     * new_version_flag is 4 when an update is available and -1 otherwise, and current_version_flag
     * is the text currently shown in the version row.
     */
    private fun openVersionPage(view: RelativeLayout) {
        val versionInfo = settingViewModel.getFirmwareInfo() ?: return
        Ble.getInstance().setAutoConnect(false)
        BuriedPointUtils.reportDeviceOta("IPBM82-26S")
        ARouter.getInstance()
            .build("/control_center/activities/DoubleScentVersionActivity")
            .withSerializable("version_info_flag", versionInfo)
            .withInt("new_version_flag", if (settingViewModel.isUpdateAvailable()) 4 else -1)
            .withString("current_version_flag", versionText.text.toString())
            .withString("ota_info", settingViewModel.getVersionName2())
            .navigation(activity, 1)
    }

    /**
     * Passes the displayed name and the current device's sn and model, and starts the page with
     * request code 2, distinct from the version page's code 1.
     */
    private fun openModifyName(view: RelativeLayout) {
        ARouter.getInstance()
            .build("/my/activities/ModifyNicknameActivity")
            .withInt("modify_name", 1)
            .withString("device_name",etNameScent.text.toString())
            .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
            .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
            .navigation(activity, 2)
    }

    private fun openQuestionPage(view: RelativeLayout) {
        ARouter.getInstance()
            .build("/my/activities/WebViewActivity")
            .withString("p_webview_tit", getString(R.string.str_common_question))
            .withString("p_webview_url", H5LinkUtil.scentQuestionUrl())
            .navigation()
    }

    /**
     * Builds the service URL from the view model's device, which may be null if none has been set.
     */
    private fun openFeedback(view: View) {
        ARouter.getInstance()
            .build("/my/activities/ServiceCenterActivity")
            .withString("p_webview_tit", getString(R.string.app_feedback))
            .withString("p_webview_url", NetWorkApi.buildServiceUrl(settingViewModel.getDevice()))
            .navigation()
    }

    private fun openCoursePage(view: RelativeLayout) {
        ARouter.getInstance()
            .build("/my/activities/WebViewActivity")
            .withString("p_webview_tit", getString(R.string.str_use_course))
            .withString("p_webview_url", H5LinkUtil.dscentUseCourseUrl())
            .navigation()
    }

    /**
     * Passes the current mode and connection state as extras. The light-model report runs after
     * navigation and only when both the device and its model are non-null.
     */
    private fun openControlPage(view: RelativeLayout) {
        ARouter.getInstance()
            .build("/control_center/activities/DoubleScentControlActivity")
            .withInt("mode", settingViewModel.getLightModeLiveData1())
            .withInt("connect_state_key", settingViewModel.getConnectState())
            .navigation()
        settingViewModel.getDevice()?.model?.let { BuriedPointUtils.reportDualPortAirFreshenerLightModel(it) }
    }

    private fun openBuyPage(view: RelativeLayout) {
        ARouter.getInstance()
            .build("/control_center/activities/DoubleScentBuyActivity")
            .navigation()
    }

    /**
     * The URL is the PDF viewer base with des appended. The row is visible only when des is
     * non-empty (see updateDeviceInfo).
     */
    private fun openProductManual(view: RelativeLayout) {
        ARouter.getInstance()
            .build("/my/activities/WebViewActivity")
            .withString("p_webview_tit", getString(R.string.product_manual))
            .withString("p_webview_url", H5LinkUtil.manualPdfViewerUrl() + settingViewModel.getDevice()?.des)
            .navigation()
    }

    private fun onUnbindClick(view: RelativeLayout) {
        showUnbindDialog()
    }

    /**
     * Shared devices (shared == 1) get the delete wording; all others get the unbind wording. Only
     * the right, yes, button acts: it shows progress and calls handleDeviceRequest. The outcome
     * arrives through the share or device-operation LiveData observed in onEvent.
     */
    private fun showUnbindDialog() {
        val unbindText = if (settingViewModel.getDevice()?.shared==1){
            resources.getString(R.string.str_delete_device)
        }else{
            resources.getString(R.string.str_unbind_device)
        }
        PopWindowUtils.showContentWithTwoBtns(
            activity,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            unbindText,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {}
                override fun onRightBtnClick() {
                    showDialog()
                    settingViewModel.handleDeviceRequest()
                }
            }
        )

    }

    /**
     * Runs on the main dispatcher in the fragment's lifecycle scope, so it is cancelled if the
     * fragment is destroyed first. It then tells the view model about the unbind, closes the
     * dialog and finishes the host activity.
     */
    private fun onUnbindSuccessEvent(result: Any?) {
        lifecycleScope.launch(Dispatchers.Main) {
            settingViewModel.onUnBindSuccess()
            dismissDialog()
            activity?.finish()
        }
    }

    /**
     * Always closes the progress dialog; a null message closes it silently with no toast.
     */
    private fun onUnbindFailed(msg: String?) {
        dismissDialog()
        msg?.let { toastShow(it) }
    }

    /**
     * Does the same as the unbind success path: view model callback, dialog dismissal and
     * finishing the activity.
     */
    private fun onResetSuccessEvent(result: Any?) {
        lifecycleScope.launch(Dispatchers.Main) {
            settingViewModel.onUnBindSuccess()
            dismissDialog()
            activity?.finish()
        }
    }

    /**
     * Same as onUnbindFailed: close the dialog and show the message only when it is non-null.
     */
    private fun onResetFailed(msg: String?) {
        dismissDialog()
        msg?.let { toastShow(it) }
    }


    /**
     * Replaces the view model's device only when the event carries a non-null newDevicesDTO.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent) {
        event.newDevicesDTO?.let { settingViewModel.setDevice(it) }
    }

    /**
     * Passes the new mode to the view model. The light-mode LiveData observed in onEvent then
     * redraws the mode text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLightMode(event: ScentLightModeEvent) {
        settingViewModel.setLightMode(event.mode)
    }


    override fun getViewImp(): BaseView<Any>? = null
}
