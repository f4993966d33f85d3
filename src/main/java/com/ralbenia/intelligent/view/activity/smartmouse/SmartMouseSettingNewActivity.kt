/*
 * Runs the settings screen for a connected smart mouse. It shows the device's model, name,
 * firmware version and online state, and offers rename, firmware update, feedback and unbind or
 * delete. `onInitView` binds the views, subscribes to the view model's LiveData and asks for the
 * version. `onEvent` installs click listeners and hands the current device from `DeviceInfoModule`
 * to the view model. Version data flows in a chain: version, then firmware info, then the update
 * check, then the red dot. The firmware and rename pages report back through `onActivityResult`
 * under request codes 1 and 2.
 */
package com.ralbenia.intelligent.view.activity.smartmouse

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.model.event.DeviceRenameEvent
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.smartmouse.base.BaseSmartMouseActivity
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseFragmentSettingVm
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/SmartMouseSettingActivity", name = "智能鼠标设备设置新页面")
class SmartMouseSettingNewActivity : BaseSmartMouseActivity() {
    /**
     * Scoped to this activity by `viewModels()`, so every observer and click handler below reads
     * the same device and connection state.
     */
    private val viewModel: SmartMouseFragmentSettingVm by viewModels()
    private val tag = "SmartMouseSettingActivity"
    private lateinit var toolBar: ComToolBar
    private lateinit var rlVersion:RelativeLayout
    private lateinit var version:TextView
    private lateinit var tvModel:TextView
    private lateinit var rlModifyName:RelativeLayout
    private lateinit var tvName:TextView
    private lateinit var tvOffline:TextView
    private lateinit var ovealImage:ImageView
    private lateinit var rlHelpAndFeed:RelativeLayout
    private lateinit var rlUnbindSetting : RelativeLayout
    private lateinit var tvUnbindSetting : TextView

    private fun initToolBar() {
        toolBar.setRightVisible(false)
        toolBar.setTitle(getString(R.string.my_setting)).setOnLeftClickListener {
            finish()
        }
    }

    /**
     * Online means exactly `STATE_CONNECTED`; any other state, such as connecting, shows the
     * offline label and hides the version row.
     */
    private fun refreshConnectionState() {
        val connectStatus = viewModel.connectState
        val isOnline = connectStatus == BluetoothProfile.STATE_CONNECTED
        tvOffline.visibility = if (isOnline) View.GONE else View.VISIBLE
        rlVersion.visibility = if (isOnline) View.VISIBLE else View.GONE
    }

    private fun refreshVersionInfo() {
        version.text = viewModel.deviceVersionWrap.currentValue()
        // The update dot shows only when the flag is exactly true; null or false hides it.
        ovealImage.visibility = if(viewModel.needUpdateWrap.currentValue() == true) View.VISIBLE else View.GONE
    }

    private fun refreshDeviceInfo() {
        val dto = viewModel.deviceDto
        // With no device set yet, the views keep their layout defaults; the dto observer calls
        // this again once a device arrives.
        dto ?: return
        tvModel.text = dto.model
        tvName.text = dto.name
        // A shared device (`shared == 1`) can only be deleted, not renamed, so the label changes
        // and the rename row is hidden.
        if(dto.shared == 1){
            tvUnbindSetting.text = getString(R.string.delete_device)
            rlModifyName.visibility = View.GONE
        }
        // The feedback row appears only when `feedback` is 0; a null device or any other value
        // hides it.
        rlHelpAndFeed.visibility = if(viewModel.deviceDto?.feedback == 0) View.VISIBLE else View.GONE
    }

    private fun initListener(){
        rlVersion.setOnClickListener {
            // Only an explicit false stops here; a null flag falls through to the firmware check.
            if(viewModel.needUpdateWrap.currentValue() == false) {
                toastShow(R.string.cur_newest_version)
                return@setOnClickListener
            }
                    // Firmware info exists only after the `firmwareInfoData` observer has stored
                    // it, so a click before that reply does nothing.
                    val bean = viewModel.getFirmwareInfo()
                    //上传当前的版本信息
                    if(bean != null){
                        // Throws if the device or its model is null at this point.
                        val deviceModel = viewModel.deviceDto?.model!!
                        BuriedPointUtils.reportDeviceOta(deviceModel)
                        // Request code 1 is read back in `onActivityResult`. `new_version_flag` is
                        // 4 when an update is needed and -1 otherwise.
                        // `BluetoothAdapter.STATE_CONNECTED` has the same value, 2, as the profile
                        // constant used elsewhere.
                        ARouter.getInstance().build("/control_center/activities/SmartMouseVersionNewActivity")
                            .withSerializable("version_info_flag", bean)
                            .withInt(
                                "new_version_flag",
                                if (viewModel.needUpdateWrap.currentValue() == true) 4 else -1
                            )
                            .withString("current_version_flag", version.text.toString())
                            .withString("ota_info", viewModel.deviceVersionWrap.currentValue())
                            .withBoolean(
                                "double_connect",
                                viewModel.connectState == BluetoothAdapter.STATE_CONNECTED
                            ).navigation(this, 1)
                    }
        }
        // Opens the rename page under request code 2; the new name comes back in
        // `onActivityResult`.
        rlModifyName.setTriggerClick {
            ARouter.getInstance().build("/my/activities/ModifyNicknameNewActivity")
                .withInt("modify_name", 1)
                .withString("device_name", tvName.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(this@SmartMouseSettingNewActivity,2)
        }
        rlHelpAndFeed.setTriggerClick {
            val deviceDto = viewModel.deviceDto
            // The service URL is built from the current device, which may still be null.
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(deviceDto))
                .navigation()
        }

        rlUnbindSetting.setTriggerClick {
            showUnbindDialog()
        }
    }

    private fun observeLiveData() {
        // Each device emission, including the one re-posted after a rename, refreshes model, name
        // and row visibility.
        viewModel.getDeviceDtoLiveData().observe(this) {
            Logger.d("$tag mDeviceDtoLiveData = ${it?.toString()}")
            refreshDeviceInfo()
        }
        viewModel.getConnectStateLiveData().observe(this) {
            Logger.d("$tag mConnectStatusLiveData = $it")
            // The version is queried again each time the link reaches connected, so reconnects
            // refresh the version row.
            if (it == BluetoothProfile.STATE_CONNECTED) {
                viewModel.queryBleDeviceVersion()
            }
            refreshConnectionState()
        }
        // A new version triggers a firmware info request. Its reply is stored and checked below,
        // and the resulting `needUpdateWrap` change refreshes the dot.
        viewModel.deviceVersionWrap.liveData().observe(this) {
            refreshVersionInfo()
            viewModel.requestFirmwareInfo()
        }
        // The firmware info must be stored before `checkFirmwareUpdate` runs, since the version
        // click reads it back through `getFirmwareInfo`.
        viewModel.controlRequest.firmwareInfoData.observe(this){
            viewModel.setFirmwareInfo(it)
            viewModel.checkFirmwareUpdate()
        }
        viewModel.needUpdateWrap.liveData().observe(this) {
            refreshVersionInfo()
        }
        // Unbind success marks the device removed, closes the loading dialog and returns
        // `RESULT_OK` to the caller before finishing.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        // Request failure only closes the dialog and shows the message; the page stays open for a
        // retry.
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        // The shared-device path finishes without `setResult`, so the caller receives the
        // activity's default result rather than `RESULT_OK`.
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                finish()
            }
        }
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
    }

    /**
     * Sticky delivery also hands over the last posted bean when subscribing, so version data sent
     * before this page opened is still parsed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceivingBluetoothData(bluetoothData: DistributionNetBean?) {
        if (bluetoothData != null) {
            Logger.d("$tag onReceivingBluetoothData = $bluetoothData")
            // Only data whose `sn` matches this device is parsed; beans for other devices are
            // ignored.
            if (bluetoothData.sn == viewModel.deviceDto?.sn) {
                viewModel.parseVersionFromData(bluetoothData)
            }
        }
    }

    /**
     * 解绑弹窗
     */
    private fun showUnbindDialog() {
        // The tip wording follows the same shared flag that relabels the unbind row.
        val unbindTips: String = if(viewModel.deviceDto?.shared == 1){
            resources.getString(R.string.str_delete_device)
        }else{
            resources.getString(R.string.str_unbind_device)
        }
        // Confirming shows the loading dialog and sends the request; it is closed by the success
        // or error observers or by `timeOutLogic`.
        PopWindowControllerManager.showTwoTextButtonPopWindow(this, unbindTips, null) {
            showDialog()
            viewModel.dispatchDeviceRequest()
        }.apply {
            setContentTextSize(16).setContentTextColor(R.color.c_666666)
            setCancelTextSize(20).setCancelTextColor(R.color.c_999999)
            setSureTextSize(20).setSureTextColor(R.color.c_ff181a20)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId() = R.layout.activity_smart_mouse_setting

    override fun onInitView(savedInstanceState: Bundle?) {
        toolBar = findViewById(R.id.toolbar)
        tvModel = findViewById(R.id.tv_model)
        rlModifyName = findViewById(R.id.rl_modify_name)
        tvName = findViewById(R.id.tv_name)
        rlVersion =findViewById(R.id.rl_version)
        version = findViewById(R.id.version)
        ovealImage = findViewById(R.id.iv_oveal)
        rlHelpAndFeed = findViewById(R.id.rl_help_and_feed)
        rlUnbindSetting = findViewById(R.id.rl_unbindind_setting)
        tvUnbindSetting = findViewById(R.id.tv_unbind_setting)
        tvOffline = findViewById(R.id.tv_offline)
        initToolBar()
        refreshDeviceInfo()
        observeLiveData()
        viewModel.queryBleDeviceVersion()
    }

    override fun onEvent() {
        initListener()
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
    }

    /**
     * On timeout the loading dialog is closed and a failure toast is shown.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.gesture_setting_fail))
    }

    override fun exitPage() {
        finish()
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("$tag onActivityResult $requestCode")
        // Cancelled or failed returns from either page are ignored.
        if(resultCode == Activity.RESULT_OK){
            when (requestCode) {
                1 -> {
                    // A missing extra reads as 0; only flag 2 re-queries the device version.
                    val update = data?.getIntExtra("UpdateFlag", 0)
                    Logger.d("$tag UpdateFlag=$update")
                    if(update != null){
                        when(update){
                            2 -> {
                                viewModel.queryBleDeviceVersion()
                            }
                            else -> {}
                        }
                    }
                }
                2 -> {
                    val nickname = data?.getStringExtra("device_name")
                    Logger.d("$tag nickname=$nickname")
                    // The new name is written into the shared current-device object. That object
                    // is re-posted to the LiveData so the observer redraws, and a rename event is
                    // posted for other subscribers. The name may be null if the extra is missing.
                    DeviceInfoModule.getInstance().currentDevice.name = nickname
                    viewModel.getDeviceDtoLiveData().value = DeviceInfoModule.getInstance().currentDevice
                    EventBus.getDefault().post(DeviceRenameEvent(true))
                }
                else -> {}
            }
        }
    }

}
