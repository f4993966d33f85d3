/*
 * Shows the settings screen for a connected energy-storage device and turns its taps into device
 * writes, screen navigation and view-model queries. onInitView binds the views, then onEvent
 * starts the first queries, attaches click handlers and observes the shared NRGViewModel. Toggle
 * switches follow one pattern: record the new value in the view model, show a loading dialog, send
 * the write and set a timed fallback dismiss. Observers push device state back into the switches.
 * Row visibility follows the device record and its config, and the unbind, OTA and firmware
 * results return through LiveData or a sticky EventBus event.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.bluetooth.BluetoothProfile
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.constant.control.BleDeviceConstant
import com.base.module_common.extension.setSafeClick
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.util.WeChatUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.ActivityResultData
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.DeviceAfterSalesUtils
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundRelativeLayout
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NRGStorageSettingFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Scoped to the host activity, so this fragment and the activity's other screens read and
     * write the same device state and LiveData.
     */
    private val nrgViewModel: NRGViewModel by activityViewModels()

    /**
     * Each view field is filled by bindViews. Any handler or observer that touches one before
     * bindViews has run throws UninitializedPropertyAccessException.
     */
    lateinit var errorTipText: TextView
    lateinit var modelText: TextView
    lateinit var nameText: TextView
    lateinit var modifyNameLayout: RelativeLayout
    lateinit var normalSettingLayout: LinearLayout
    lateinit var powerProtectionLayout: RoundRelativeLayout
    lateinit var powerProtectionSwitch: SwitchButton
    lateinit var acOutputLayout: RoundRelativeLayout
    lateinit var acOutputSwitch: SwitchButton
    lateinit var slowChargeLayout: RoundRelativeLayout
    lateinit var slowChargeSwitch: SwitchButton
    lateinit var childLockLayout: RoundRelativeLayout
    lateinit var childLockSwitch: SwitchButton
    lateinit var tempSwitchLayout: RoundRelativeLayout
    lateinit var lightSettingLayout: RelativeLayout
    lateinit var tempValueText: TextView
    lateinit var instructionLayout: RoundRelativeLayout
    lateinit var helpAndFeedLayout: RoundRelativeLayout
    lateinit var secondContainer: RoundLinearLayout
    lateinit var batteryLayout: RelativeLayout
    lateinit var selfCheckLayout: RelativeLayout
    lateinit var versionLayout: RelativeLayout
    lateinit var ovealImage: ImageView
    lateinit var versionValueText: TextView
    lateinit var unbindLayout: RoundRelativeLayout
    lateinit var afterSaleLayout: RoundRelativeLayout
    lateinit var afterSaleText:TextView
    override fun getLayoutId(): Int {
        return R.layout.fragment_ngr_setting
    }


    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    /**
     * Passing 0 means no device error is known, so the settings or the error tip show according to
     * the connection state alone.
     */
    override fun lazyFetchData() {
        updateErrorState(0)
    }

    /**
     * Returns false, and EventBus registration is done in onResume.
     */
    override fun needRegisterEvent(): Boolean {
        return false
    }

    /**
     * Queries the current settings and model info before wiring handlers. The answers arrive later
     * through the observers below, which then fill in the switches and rows.
     */
    override fun onEvent() {
        nrgViewModel.querySettings()
        nrgViewModel.fetchModelInfo()
        modifyNameLayout.setSafeClick {
            // Passed to the rename screen as modify_rule: 1 when the config limits names, 0
            // otherwise.
            val modifyNameFlag = if (nrgViewModel.getConfig().settingConfig.hasLimitName) {
                1
            } else {
                0
            }
            // Request code 2 together with the current name, serial and model. The serial and
            // model are null when no current device is set.
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withInt("modify_rule", modifyNameFlag)
                .withString("device_name", nameText.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }

        batteryLayout.setSafeClick {
            ARouter.getInstance().build("/control_center/activities/NGRStorageBVStatusActivity").navigation()
        }

        versionLayout.setSafeClick {
            // Without firmware info the tap does nothing. When info is present, auto-reconnect is
            // turned off before the OTA screen opens.
            val versionInfo = nrgViewModel.getFirmwareInfo() ?: return@setSafeClick
            Ble.getInstance().setAutoConnect(false)
            val moduleName = nrgViewModel.deviceDto?.model ?: ""
            BuriedPointUtils.reportDeviceOta(moduleName)
            ARouter.getInstance().build("/control_center/activities/NGRStorageVersionListActivity")
                .withSerializable("version_info_flag", versionInfo)
                .withInt("new_version_flag", if (nrgViewModel.isUpdateState()) 4 else -1)
                .withString("p_device_version", versionValueText.text.toString())
                .withString("ota_info", nrgViewModel.getMcuVersion())
                .navigation(activity, 1)
        }

        lightSettingLayout.setSafeClick {
            // The light screen is blocked only when the LED is closed and DC input status is 1. In
            // any other combination it opens with the current LED and DC values.
            if (nrgViewModel.isCloseLed() && nrgViewModel.getDcInStatus() == 1) {
                ToastUtils.show(R.string.nrg_dc_charge_dont_use_led)
            } else {
                ARouter.getInstance().build("/control_center/activities/NGRStorageLightOnOffActivity")
                    .withInt("brightness_key", nrgViewModel.getLedBrightness())
                    .withBoolean("p_close_led", nrgViewModel.isCloseLed())
                    .withInt("p_dc_in_status", nrgViewModel.getDcInStatus())
                    .withInt("p_dc_out_status", nrgViewModel.getDcOutStatus())
                    .navigation(activity, 1)
            }
        }

        selfCheckLayout.setSafeClick {
            ARouter.getInstance().build("/control_center/activities/NGRStorageSelfCheckActivity").navigation()
        }

        unbindLayout.setSafeClick {
            showUnbindDialog()
        }

        instructionLayout.setSafeClick {
            // The manual URL is the viewer base with the device's des appended. updateDeviceInfo
            // hides this row when des is null or empty.
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", ContextCompatUtils.getString2(R.string.product_manual))
                .withString("p_webview_url", H5LinkUtil.manualPdfViewerUrl() + nrgViewModel.deviceDto?.des)
                .navigation()
        }
        afterSaleLayout.setSafeClick {
            // When the after-sales web page is enabled, lang is zh_CN for Chinese and en_US
            // otherwise, and spaces in the model become underscores. For example, model "AB 12"
            // adds "&lang=en_US&model=AB_12". The base URL is expected to carry a query string
            // already, because the suffix starts with "&".
            if (DeviceAfterSalesUtils.hasOpenX3H5Title()){
                val moduleName = nrgViewModel.deviceDto?.model ?: ""
                val modelName = moduleName.replace(" ","_")
                val langStr = if (LanguageUtils.isChinese()) "zh_CN" else "en_US"
                ARouter.getInstance().build("/control_center/activities/washingmaching/WashineMachineWebViewActivity")
                    .withString("p_webview_tit", getString(R.string.device_after_sale_service))
                    .withString("p_webview_url", DeviceAfterSalesUtils.getOpenX3H5Url() + "&lang=$langStr&model=$modelName")
                    .navigation()
            }else{
                // When the after-sales page is off, the view model's customer-service path is used
                // instead.
                nrgViewModel.openCustomerService()
            }
        }

        helpAndFeedLayout.setSafeClick {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(nrgViewModel.deviceDto))
                .navigation()
        }
        // This first listener is replaced by the acOutStatusLive observer once a value arrives,
        // and that observer installs the same logic. Any change to the write sequence must be made
        // in both places.
        acOutputSwitch.setOnCheckedChangeListener { _, isChecked ->
            nrgViewModel.setAcOutStatus(if (isChecked) 1 else 0)
            // The loading dialog is closed either by the observer when the device reports a value
            // or by the timed dismiss below, whichever comes first.
            showDialog()
            nrgViewModel.delayExecute({
                nrgViewModel.setMainSwitch(if (isChecked) 1 else 0)
            }, 0)
            // This is a fallback close for the loading dialog. It runs after the write delay plus
            // 200 ms, that is 200 + 200 = 400 ms, even if the device never reports the new state.
            nrgViewModel.delayExecute({
                dismissDialog()
            }, nrgViewModel.writeDelayMs + 200)
        }

        // Child lock is written with setAuxSwitch, and the observer below installs the same
        // handler again.
        childLockSwitch.setOnCheckedChangeListener { _, isChecked ->
            nrgViewModel.childLockWrap.data = if (isChecked) 1 else 0
            showDialog()
            nrgViewModel.delayExecute({
                nrgViewModel.setAuxSwitch(if (isChecked) 1 else 0)
            }, 0)
            nrgViewModel.delayExecute({
                dismissDialog()
            }, nrgViewModel.writeDelayMs + 200)
        }

        // Slow charge is written with setExtraSwitch, and the observer below installs the same
        // handler again.
        slowChargeSwitch.setOnCheckedChangeListener { _, isChecked ->
            nrgViewModel.chargeModeWrap.data = if (isChecked) 1 else 0
            showDialog()
            nrgViewModel.delayExecute({
                nrgViewModel.setExtraSwitch(if (isChecked) 1 else 0)
            }, 0)
            nrgViewModel.delayExecute({
                dismissDialog()
            }, nrgViewModel.writeDelayMs + 200)
        }

        tempSwitchLayout.setSafeClick {
            ARouter.getInstance().build("/control_center/activities/NGRTempUnitActivity")
                .withInt("device_tmp_unit", nrgViewModel.tempUnitWrap.data)
                .navigation(activity, 0)
        }

        nrgViewModel.getDeviceDtoLiveData().observe(this) {
            updateDeviceInfo()
        }

        nrgViewModel.mcuVersionLive.observe(this) {
            versionValueText.text = it as String
            nrgViewModel.checkFirmwareUpdate()
        }

        // The power-protection row only becomes visible once the device reports a value, and its
        // switch has no handler until then.
        nrgViewModel.powerProtectionWrap.liveData.observe(this) {
            powerProtectionLayout.visibility = View.VISIBLE
            // An empty listener is set before isChecked is assigned, so the programmatic change
            // doesn't trigger a device write or loading dialog. Removing this would echo every
            // reported state back to the device.
            powerProtectionSwitch.setOnCheckedChangeListener { _, isChecked ->

            }
            // Only 1 counts as on; 0 or any other value leaves the switch off.
            powerProtectionSwitch.isChecked = (it == 1)
            powerProtectionSwitch.setOnCheckedChangeListener { _, isChecked ->
                nrgViewModel.powerProtectionWrap.data = if (isChecked) 1 else 0
                showDialog()
                nrgViewModel.delayExecute({
                    nrgViewModel.setSecondarySwitch(if (isChecked) 1 else 0)
                }, 0)
                nrgViewModel.delayExecute({
                    dismissDialog()
                }, nrgViewModel.writeDelayMs + 200)
            }
            // A reported value means the pending write has been answered, so the loading dialog
            // closes here before the timed fallback.
            dismissDialog()
        }

        // Same pattern as power protection: mute the listener, mirror the device value, then
        // reinstall the write handler.
        nrgViewModel.acOutStatusLive.observe(this) {
            acOutputSwitch.setOnCheckedChangeListener { _, isChecked ->

            }
            acOutputSwitch.isChecked = (it == 1)
            acOutputSwitch.setOnCheckedChangeListener { _, isChecked ->
                nrgViewModel.setAcOutStatus(if (isChecked) 1 else 0)
                showDialog()
                nrgViewModel.delayExecute({
                    nrgViewModel.setMainSwitch(if (isChecked) 1 else 0)
                }, 0)
                nrgViewModel.delayExecute({
                    dismissDialog()
                }, nrgViewModel.writeDelayMs + 200)
            }
            dismissDialog()
        }

        // Same pattern: mute the listener, mirror the device value, then reinstall the write
        // handler.
        nrgViewModel.childLockWrap.liveData.observe(this) {
            childLockSwitch.setOnCheckedChangeListener { _, isChecked ->

            }
            childLockSwitch.isChecked = (it == 1)
            childLockSwitch.setOnCheckedChangeListener { _, isChecked ->
                nrgViewModel.childLockWrap.data = if (isChecked) 1 else 0
                showDialog()
                nrgViewModel.delayExecute({
                    nrgViewModel.setAuxSwitch(if (isChecked) 1 else 0)
                }, 0)
                nrgViewModel.delayExecute({
                    dismissDialog()
                }, nrgViewModel.writeDelayMs + 200)
            }
            dismissDialog()
        }

        // Same pattern: mute the listener, mirror the device value, then reinstall the write
        // handler.
        nrgViewModel.chargeModeWrap.liveData.observe(this) {
            slowChargeSwitch.setOnCheckedChangeListener { _, isChecked ->

            }
            slowChargeSwitch.isChecked = (it == 1)
            slowChargeSwitch.setOnCheckedChangeListener { _, isChecked ->
                nrgViewModel.chargeModeWrap.data = if (isChecked) 1 else 0
                showDialog()
                nrgViewModel.delayExecute({
                    nrgViewModel.setExtraSwitch(if (isChecked) 1 else 0)
                }, 0)
                nrgViewModel.delayExecute({
                    dismissDialog()
                }, nrgViewModel.writeDelayMs + 200)
            }
            dismissDialog()
        }

        // Any change of unit also closes a pending loading dialog.
        nrgViewModel.tempUnitWrap.liveData.observe(this) {
            tempValueText.text = ContextCompatUtils.getString2(if (it == 0) R.string.str_centigrade else R.string.str_fahrenheit)
            dismissDialog()
        }

        // The emitted value is ignored and the view model's connectState is read instead. Only on
        // a connected state are the version text and settings refreshed, but the error/normal
        // layout is updated for every change.
        nrgViewModel.getConnectStateLiveData().observe(this) {
            if(nrgViewModel.connectState == BluetoothProfile.STATE_CONNECTED){
                updateVersionText()
                nrgViewModel.querySettings()
            }
            updateErrorState(0)
        }

        // A successful unbind or delete clears the device in the view model and closes the host
        // activity. The share-request observer below does the same for the other request path.
        nrgViewModel.controlRequest.deviceOperationResultProtected.observe(this) {
             lifecycleScope.launch(Dispatchers.Main) {
                 nrgViewModel.onUnBindSuccess()
                 dismissDialog()
                 activity?.finish()
             }
         }

        // On failure the loading dialog opened by the unbind confirmation is closed and the error
        // is shown as a toast.
        nrgViewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        nrgViewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                nrgViewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }

        nrgViewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        // Firmware info flows in a chain: the control request stores it in the view model,
        // firmwareInfoLive then triggers the update check, and isUpdateLive finally refreshes the
        // version text and the update dot.
        nrgViewModel.controlRequest.firmwareInfo.observe(this@NRGStorageSettingFragment) {
            nrgViewModel.setFirmwareInfo(it)
        }

        nrgViewModel.firmwareInfoLive.observe(this@NRGStorageSettingFragment) {
            nrgViewModel.checkFirmwareUpdate()
        }

        nrgViewModel.isUpdateLive.observe(this@NRGStorageSettingFragment) {
            Logger.d("ota_upgrade_success_4")
            refreshVersionInfo()
        }
    }

    /**
     * The order matters: views must be bound before the version text is set and before unsupported
     * rows are hidden.
     */
    override fun onInitView(bundle: Bundle?) {
        bindViews()
        updateVersionText()
        hideUnsupportedSettings()
    }

    private fun bindViews() {
        errorTipText = rootView.findViewById(R.id.tv_error_tip)
        modelText = rootView.findViewById(R.id.tv_model_nrg)
        modifyNameLayout = rootView.findViewById(R.id.rl_modify_name)
        nameText = rootView.findViewById(R.id.tv_name_nrg)
        normalSettingLayout = rootView.findViewById(R.id.ll_normal_setting)
        powerProtectionLayout = rootView.findViewById(R.id.rl_power_protection)
        powerProtectionSwitch = rootView.findViewById(R.id.sb_power_protection)
        childLockLayout = rootView.findViewById(R.id.rl_child_lock_setting)
        childLockSwitch = rootView.findViewById(R.id.sb_child_lock)
        acOutputLayout = rootView.findViewById(R.id.rl_ac_output_setting)
        acOutputSwitch = rootView.findViewById(R.id.sb_ac_output)
        slowChargeLayout = rootView.findViewById(R.id.rl_ngr_slow_setting)
        slowChargeSwitch = rootView.findViewById(R.id.sb_slow_charge)
        tempSwitchLayout = rootView.findViewById(R.id.rl_ngr_temp_switch)
        tempValueText = rootView.findViewById(R.id.tv_temp_value)
        secondContainer = rootView.findViewById(R.id.rll_second_container)
        lightSettingLayout = rootView.findViewById(R.id.rl_ngr_light_setting)
        batteryLayout = rootView.findViewById(R.id.rl_ngr_battery)
        versionLayout = rootView.findViewById(R.id.rl_ngr_version)
        ovealImage = rootView.findViewById(R.id.iv_oveal)
        versionValueText = rootView.findViewById(R.id.tv_version_value)
        selfCheckLayout = rootView.findViewById(R.id.rl_ngr_self_check)
        helpAndFeedLayout = rootView.findViewById(R.id.rl_help_and_feed)
        instructionLayout = rootView.findViewById(R.id.rl_nrg_instruction)
        afterSaleLayout = rootView.findViewById(R.id.rl_nrg_after_sale)
        afterSaleText = rootView.findViewById(R.id.tv_nrg__after_sale)
        unbindLayout = rootView.findViewById(R.id.rl_unbindind_setting)
    }

    /**
     * Any nonzero status always shows the error tip. With 0, the normal settings show only while
     * Bluetooth reports STATE_CONNECTED.
     */
    fun updateErrorState(errorStatus: Int) {
        if (errorStatus != 0) {
            normalSettingLayout.visibility = View.GONE
            errorTipText.visibility = View.VISIBLE
        } else {
            if (nrgViewModel.connectState == BluetoothProfile.STATE_CONNECTED) {
                normalSettingLayout.visibility = View.VISIBLE
                errorTipText.visibility = View.GONE
            } else {
                normalSettingLayout.visibility = View.GONE
                errorTipText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Rows follow the device record and its settingConfig flags. When deviceDto is null, the
     * rename row stays visible while the instruction and help rows are hidden, because null
     * differs from both 1 and 0.
     */
    private fun updateDeviceInfo() {
        modelText.text = nrgViewModel.deviceDto?.model
        nameText.text = nrgViewModel.deviceDto?.name
        // The after-sales row is only ever made visible here and is never hidden again by this
        // method.
        if (DeviceAfterSalesUtils.hasOpenX3Entry()){
            afterSaleLayout.visibility = View.VISIBLE
            afterSaleText.text = getString(R.string.device_after_sale_service)
        }
        modifyNameLayout.visibility = if (nrgViewModel.deviceDto?.shared == 1) View.GONE else View.VISIBLE
        instructionLayout.visibility = if (nrgViewModel.deviceDto?.des.isNullOrEmpty()) View.GONE else View.VISIBLE
        helpAndFeedLayout.visibility = if (nrgViewModel.deviceDto?.feedback == 0) View.VISIBLE else View.GONE
        acOutputLayout.visibility = if (nrgViewModel.getConfig().settingConfig.hasAcOut) View.VISIBLE else View.GONE
        slowChargeLayout.visibility = if (nrgViewModel.getConfig().settingConfig.hasSlowCharge) View.VISIBLE else View.GONE
        childLockLayout.visibility = if (nrgViewModel.getConfig().settingConfig.hasChildLock) View.VISIBLE else View.GONE
        lightSettingLayout.visibility = if (nrgViewModel.getConfig().settingConfig.hasLight) View.VISIBLE else View.GONE
        selfCheckLayout.visibility = if (nrgViewModel.getConfig().settingConfig.hasSelfCheck) View.VISIBLE else View.GONE
        batteryLayout.visibility = if (nrgViewModel.getConfig().settingConfig.hasBatteryStatus) View.VISIBLE else View.GONE
        versionLayout.visibility = if (nrgViewModel.getConfig().settingConfig.hasOTA) View.VISIBLE else View.GONE
        tempSwitchLayout.visibility = if (nrgViewModel.getConfig().settingConfig.hasTempSwitch) View.VISIBLE else View.GONE
        // The second group shows if any one of the light, battery, version or self-check rows is
        // visible. For example, with only OTA enabled it shows the version row alone, and with all
        // four off the whole group is gone. The temperature row does not count toward this.
        secondContainer.visibility = if (lightSettingLayout.visibility == View.VISIBLE || batteryLayout.visibility == View.VISIBLE || versionLayout.visibility == View.VISIBLE || selfCheckLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    private fun updateVersionText() {
        versionValueText.text = nrgViewModel.getMcuVersion()
    }

    /**
     * The dot image marks an available update and is hidden once the view model reports no update
     * state.
     */
    private fun refreshVersionInfo() {
        versionValueText.text = nrgViewModel.getMcuVersion()
        ovealImage.visibility = if (nrgViewModel.isUpdateState()) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Registration is checked first because onResume runs on every return to the screen, and
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The sticky event reaches this method even if it was posted before registration, such as
     * while the OTA screen was in front.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun receiveDeviceOtaState(result: ActivityResultData) {
        // Only request code 1 is handled. The result intent must carry version_name, because the
        // non-null assertion throws when it is missing.
        if (result.requestCode == 1) {
            val version = result.data?.getStringExtra("version_name")
            Logger.d("ota_upgrade_success_3_version=$version")
            versionValueText.text = version
            ovealImage.visibility = View.GONE
            nrgViewModel.setMcuVersion(version!!)
            // The sticky event is removed after use so it isn't delivered again the next time
            // onResume registers.
            EventBus.getDefault().removeStickyEvent(result)
        }
    }

    private fun showUnbindDialog() {
        // A shared device (shared == 1) gets the delete wording, and an owned device gets the
        // unbind wording.
        val content = if (nrgViewModel.deviceDto?.shared == 1) resources.getString(R.string.str_delete_device) else resources.getString(
            R.string.str_unbind_device
        )
        PopWindowUtils.showContentWithTwoBtns(
            activity,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            content,
            object : ContentWithBtnPopWindow.TwoBtnClickListener{
                override fun onLeftBtnClick() {

                }

                // Only Yes sends the request. The loading dialog stays open until one of the
                // result or error observers in onEvent closes it.
                override fun onRightBtnClick() {
                    showDialog()
                    nrgViewModel.dispatchDeviceRequest()
                }
            })
    }

    /**
     * Runs once, during view setup, for the BS_PES600W model. updateDeviceInfo later sets the same
     * two rows from the config flags each time the device record changes.
     */
    fun hideUnsupportedSettings() {
        if (nrgViewModel.deviceDto?.model == BleDeviceConstant.DeviceName.EnergyStorage.BS_PES600W.model) {
            childLockLayout.visibility = View.GONE
            tempSwitchLayout.visibility = View.GONE
        }
    }
}
