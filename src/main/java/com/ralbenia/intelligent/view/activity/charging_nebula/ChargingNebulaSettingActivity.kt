/*
 * Builds the nebula settings list, gives each row its title, then wires every row to a sub-page, a
 * device command or a confirm popup. Device state reaches the screen as LiveData in
 * ChargingNebulaSettingFragmentViewModel, which is fed by the BLE broadcast receiver and by the
 * two EventBus MQTT handlers. Observers redraw the switches, the version text and the online rows
 * from that state. onEvent uses the binding and the device that onInitView stores, so it relies on
 * onInitView running first.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.setTriggerClick
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaSettingBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Settings of the charging nebula, opened from its main screen with request code 13. Each row
 * opens one of the nebula screens or switches a device mode over the link that is up; unbinding
 * or a factory reset returns RESULT_OK, which closes the main screen too.
 */
@Route(path = "/control_center/activities/ChargingNebulaSettingActivity")
class ChargingNebulaSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Null until onInitView binds it; each later use goes through ?. so an update is skipped
     * rather than crashing when the binding is missing.
     */
    private var binding: ActivityChargingNebulaSettingBinding? = null
    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes; the same
     * instance is handed to the BLE receiver below.
     */
    private val viewModel: ChargingNebulaSettingFragmentViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_charging_nebula_setting

    /**
     * Returns null, so the base class gets no BaseView; all state flows through viewModel instead.
     */
    override fun getView(): BaseView<*>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the root_view already in the content view instead of inflating a second copy of
        // the layout.
        binding = ActivityChargingNebulaSettingBinding.bind(findViewById(R.id.root_view))
        binding?.apply {
            toolbar.setTitleText(getString(R.string.my_setting))
            lyDeviceInfo.setLeftTextValue(getString(R.string.str_device_info))
            lyChargeType.setLeftTextValue(getString(R.string.str_charging_type))
            lyScheduleCharging.setLeftTextValue(getString(R.string.order_charging))
            lyPlugCharge.setLeftTextValue(getString(R.string.str_plug_and_charging))
            lyInductiveCharging.setLeftTextValue(getString(R.string.str_inductive_charging))
            lyCompatibilityMode.setLeftTextValue(getString(R.string.str_compatibility_mode))
            lyFullStopMode.setLeftTextValue(getString(R.string.str_full_stop_mode))
            lyAtmosphereLight.setLeftTextValue(getString(R.string.str_atmosphere_light))
            lyScreenSetting.setLeftTextValue(getString(R.string.str_screen_setting))
            lyChargingVersion.setLeftTextValue(getString(R.string.str_firmware_version))
            lyRestoreFactory.setLeftTextValue(getString(R.string.restore_factory))
            lyHelpAndFeed.setLeftTextValue(getString(R.string.app_feedback))
            lyUnbindindSetting.setLeftTextValue(getString(R.string.unbind_device))
        }
        // The device must be stored before refreshDeviceInfo runs, because that method returns
        // early while deviceDto is null.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // The receiver gets the view model itself, so BLE broadcasts update its state directly.
        CommBleBroadcastReceiver(this, viewModel).register()
        refreshDeviceInfo()
    }

    override fun onEvent() {
        // Observers are attached before the rows react to taps and before onViewCreated and
        // onBleReady start the first reads, so the first replies find them in place.
        initLiveData()
        binding?.apply {
            toolbar.setOnBackClickListener { finish() }
            lyDeviceInfo.setTriggerClick { open("/control_center/activities/ChargingNebulaDeviceInfoActivity") }
            lyChargeType.setTriggerClick { open("/control_center/activities/ChargingNebulaChargingTypeActivity") }
            lyAtmosphereLight.setTriggerClick { open("/control_center/activities/ChargingNebulaAtmosphereLightActivity") }
            lyScreenSetting.setTriggerClick {
                // The version is read from deviceVersionWrap at the moment of the tap, not when
                // the row is built.
                ARouter.getInstance().build("/control_center/activities/ChargingNebulaScreenSettingActivity")
                    .withString("current_version_flag", viewModel.deviceVersionWrap.value)
                    .navigation(this@ChargingNebulaSettingActivity)
            }
            lyScheduleCharging.setTriggerClick {
                // The schedule data is passed as a Serializable extra, read at tap time from
                // orderDataWrap.
                ARouter.getInstance().build("/control_center/activities/ChargingNebulaOrderTaskActivity")
                    .withSerializable("order_charging_data", viewModel.orderDataWrap.value)
                    .navigation(this@ChargingNebulaSettingActivity)
            }
            lyChargingVersion.setTriggerClick { onVersionClick() }
            lyHelpAndFeed.setTriggerClick {
                // navigation() without a context or request code, so no result from the feedback
                // page comes back here.
                ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                    .withString("p_webview_tit", getString(R.string.app_feedback))
                    .withString("p_webview_url", NetWorkApi.buildServiceUrl(viewModel.deviceDto))
                    .navigation()
            }
            lyRestoreFactory.setTriggerClick { onRestoreClick() }
            lyUnbindindSetting.setTriggerClick { onUnbindClick() }
            // Each switch sends the state it shows after the tap; the device's reply resets it.
            lyPlugCharge.setOnSwitchButtonClickListener { viewModel.onPlugModelChanged(lyPlugCharge.switchCheckState) }
            lyInductiveCharging.setOnSwitchButtonClickListener { viewModel.onFullStopChanged(lyInductiveCharging.switchCheckState) }
            lyCompatibilityMode.setOnSwitchButtonClickListener { viewModel.onChargingOpenChanged(lyCompatibilityMode.switchCheckState) }
            lyFullStopMode.setOnSwitchButtonClickListener { viewModel.onNightModeChanged(lyFullStopMode.switchCheckState) }
        }
        // Both calls start the device reads; onBleReady runs again after an upgrade, in
        // onActivityResult.
        viewModel.onViewCreated()
        viewModel.onBleReady()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including each return from the pages opened above.
        viewModel.onPageResume()
    }

    /**
     * EventBus delivers on the main thread, so the hex payload reaches the view model on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        // The status goes into the device object first, then into the MQTT LiveData, whose
        // observer recomputes the online rows.
        viewModel.deviceDto?.netOnLineStatus = statusBean.statusCode
        viewModel.setMqttConnectState(statusBean.statusCode)
    }

    private fun initLiveData() {
        viewModel.getConnectStateLiveData().observe(this) { refreshOfflineViews() }
        viewModel.getMqttConnectStateLiveData().observe(this) { refreshOfflineViews() }
        viewModel.getDeviceDtoLiveData().observe(this) { refreshDeviceInfo() }
        // Each new version value is shown and then starts a firmware info request, so the update
        // check follows the version that is shown.
        viewModel.deviceVersionWrap.liveData.observe(this) {
            binding?.lyChargingVersion?.setRightTextValue(it)
            viewModel.requestFirmwareInfo()
        }
        // The Bluetooth version value itself is not shown; it only starts the Bluetooth firmware
        // info request.
        viewModel.bluetoothVersionWrap.liveData.observe(this) { viewModel.requestBluetoothFirmwareInfo() }
        // firmwareType 1 is the Bluetooth module's firmware, anything else the MCU's.
        viewModel.controlRequest.firmwareInfo.observe(this) {
            if (it?.firmwareType == 1) viewModel.setBluetoothFirmwareInfo(it) else viewModel.setFirmwareInfo(it)
            // Runs after either kind of info is stored, so both results pass through
            // onFirmwareLoaded.
            viewModel.onFirmwareLoaded()
        }
        viewModel.needUpdateWrap.liveData.observe(this) {
            // it == true makes a null value hide the update dot.
            binding?.lyChargingVersion?.setImageOvealVisible(it == true)
        }
        // Mode 1 is plug-and-charge and mode 2 inductive charging, so at most one is on.
        viewModel.plugChargingQueryWrap.liveData.observe(this) {
            // Example: a value of 2 turns plug-and-charge off and inductive charging on; 0 or null
            // turns both off.
            binding?.lyPlugCharge?.setSwitchCheckState(it == 1)
            binding?.lyInductiveCharging?.setSwitchCheckState(it == 2)
        }
        viewModel.plugCompatibilityQueryWrap.liveData.observe(this) {
            binding?.lyCompatibilityMode?.setSwitchCheckState(it == 1)
        }
        viewModel.fullStopQueryWrap.liveData.observe(this) {
            binding?.lyFullStopMode?.setSwitchCheckState(it == 1)
        }
        // A mode change is answered with its result; the modes are then read again.
        viewModel.plugChargingSetWrap.liveData.observe(this) {
            // Any set result, whatever its value, triggers the query with code "10", sent over BLE
            // when that is connected.
            viewModel.sendInstructions(viewModel.isBleConnected(), ChargingNebulaDataResolveManager.buildQueryInstructions("10"))
        }
        viewModel.restoreFactoryWrap.liveData.observe(this) {
            // The dialog closes on any reply; only 1 counts as success, and any other value closes
            // it without a message.
            dismissDialog()
            if (it == 1) {
                toastShow(R.string.reset_success)
                // A plain string event, so any subscriber to String events elsewhere can react to
                // the reset.
                EventBus.getDefault().post("restore_factory")
            }
        }
        // Results of either request end in onUnbindDone and their errors in onRequestError, so the
        // flow is the same whichever request dispatchDeviceRequest made.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) { onUnbindDone() }
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) { onRequestError(it) }
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) { onUnbindDone() }
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) { onRequestError(it) }
    }

    private fun open(path: String) {
        ARouter.getInstance().build(path).navigation(this)
    }

    /** Rows that talk to the device are hidden unless BLE or MQTT is connected. */
    private fun refreshOfflineViews() {
        // State 2 counts as connected on either link; example: BLE 0 with MQTT 2 still shows the
        // operation rows.
        val isOnline = viewModel.connectState == 2 || viewModel.getMqttConnectState() == 2
        binding?.apply {
            lyOfflineTip.visibility = if (isOnline) View.GONE else View.VISIBLE
            lyOperation.visibility = if (isOnline) View.VISIBLE else View.GONE
        }
    }

    private fun refreshDeviceInfo() {
        // Nothing is redrawn until a device is set.
        val device = viewModel.deviceDto ?: return
        binding?.apply {
            lyDeviceInfo.setRightTextValue(device.name)
            // Shared devices can only be deleted, not unbound.
            if (device.shared == 1) lyUnbindindSetting.setLeftTextValue(getString(R.string.delete_device))
            // The row shows only when feedback is exactly 0; any other value hides it.
            lyHelpAndFeed.visibility = if (device.feedback == 0) View.VISIBLE else View.GONE
        }
    }

    private fun onVersionClick() {
        // A null update flag counts as no update, so the toast is shown.
        if (viewModel.needUpdateWrap.value != true) {
            toastShow(R.string.cur_newest_version)
            return
        }
        // The MCU info is preferred and the Bluetooth info is used only when that is null; with
        // neither, the tap does nothing.
        val info = viewModel.getFirmwareInfo() ?: viewModel.getBluetoothFirmwareInfo() ?: return
        // Auto-reconnect is turned off before the upgrade page opens and is not turned back on in
        // this class.
        Ble.getBleApi().setAutoReconnect(false)
        // Each update flag is 4 when that firmware has an update and -1 otherwise.
        ARouter.getInstance().build("/control_center/activities/ChargingNebulaVersionActivity")
            .withSerializable("version_info_flag", info)
            .withSerializable("bluetooth_version_info_flag", viewModel.getBluetoothFirmwareInfo())
            .withInt("new_version_flag", if (viewModel.isPlugModelOpen()) 4 else -1)
            .withInt("bluetooth_new_version_flag", if (viewModel.isWorking()) 4 else -1)
            .withString("current_version_flag", viewModel.deviceVersionWrap.value)
            .withString("bluetooth_ota_info", viewModel.bluetoothVersionWrap.value)
            .navigation(this, 1)
    }

    private fun onRestoreClick() {
        // Only the confirm button runs the lambda; cancel just closes the popup.
        BasePopWindowManager.showFullContentSinglePopup(
            this,
            getString(R.string.cancel_restore_tit),
            null,
            getString(R.string.str_cancel),
            getString(R.string.str_sure)
        ) {
            // The progress dialog stays up until restoreFactoryWrap reports back.
            showDialog()
            viewModel.onDataReset()
        }
    }

    private fun onUnbindClick() {
        // Shared devices get the delete wording, the same rule refreshDeviceInfo applies to the
        // row.
        val title = if (viewModel.deviceDto?.shared == 1) getString(R.string.str_delete_device) else getString(R.string.str_unbind_device)
        BasePopWindowManager.showFullContentSinglePopup(
            this,
            title,
            null,
            getString(R.string.str_no),
            getString(R.string.str_yes)
        ) {
            showDialog()
            viewModel.dispatchDeviceRequest()
        }
    }

    private fun onUnbindDone() {
        // Runs on Main within the lifecycle scope, so the view model call, the dialog and finish
        // happen on the UI thread.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.onUnBindSuccess()
            dismissDialog()
            // The result is set before finish so the caller receives it.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun onRequestError(error: String?) {
        // The dialog opened for the request is closed before the error text is shown.
        dismissDialog()
        toastShow(error)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A finished upgrade changes the versions, so they are read again.
        if (requestCode == 1) viewModel.onBleReady()
    }
}
