package com.ralbenia.intelligent.view.activity.energystorage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setThrottledClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.ble_model.BleSendBean
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.ralbenia.intelligent.view.viewmodel.NrgMainViewModel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/NGRStorageSettingActivity", name = "储能设置页面", extras = 1)
class NRGStorageSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val nrgViewModel by viewModels<NRGViewModel>()
    private val nrgMainViewModel by viewModels<NrgMainViewModel>()


    override fun getLayoutId(): Int {
        return R.layout.activity_ngr_setting
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_ngr_setting)
    }

    private fun refreshStatusAfterDelay() {
        Observable.I(1000, TimeUnit.MILLISECONDS)
            .f(bindToLifecycle())
            .C(Schedulers.a())
            .r(Schedulers.a())
            .z {
                nrgViewModel.checkStatus()
            }
    }

    private fun dismissDialogAfterDelay() {
        Observable.I(3000, TimeUnit.MILLISECONDS)
            .f(bindToLifecycle())
            .C(Schedulers.a())
            .r(Schedulers.a())
            .z {
                dismissDialog()
            }
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setThrottledClick {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_modify_name).setThrottledClick {
            // 跳转修改设备名称页面
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", findViewById<TextView>(R.id.tv_name_nrg).text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(this, 2)
        }
        findViewById<RelativeLayout>(R.id.rl_ngr_battery).setThrottledClick {
            ARouter.getInstance().build("/control_center/activities/NGRStorageBVStatusActivity").navigation()
        }
        findViewById<RelativeLayout>(R.id.rl_ngr_version).setThrottledClick {
            val versionInfo = nrgViewModel.getFirmwareInfo()
            // With no firmware info the tap does nothing.
            versionInfo?.let {
                Ble.a().e(false)
                BuriedPointUtils.a.g("Example Power Station")
                ARouter.getInstance().build("/control_center/activities/NGRStorageVersionListActivity")
                    .withSerializable("version_info_flag", it)
                    .withInt("new_version_flag",if (nrgViewModel.isNewVersion()) 4 else -1)
                    .withString(
                        "current_version_flag",
                        findViewById<TextView>(R.id.tv_version_value).text.toString()
                    ).withString("ota_info", nrgViewModel.otaInfo)
                    .navigation(this, 1)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_dc_output).setThrottledClick {
            ARouter.getInstance().build("/control_center/activities/NGRStorageDCModifyActivity")
                .navigation(this, 1)
        }
        findViewById<RelativeLayout>(R.id.rl_ngr_light_setting).setThrottledClick {
            ARouter.getInstance()
                .build("/control_center/activities/NGRStorageLightOnOffActivity")
                .withInt("brightness_key", nrgViewModel.brightness)
                .navigation()
        }
        findViewById<RelativeLayout>(R.id.rl_ngr_self_check).setThrottledClick {
            ARouter.getInstance().build("/control_center/activities/NGRStorageSelfCheckActivity").navigation()
        }
        findViewById<RelativeLayout>(R.id.rl_unbindind_setting).setThrottledClick {
            showUnbindConfirmPopup()
        }
        findViewById<RelativeLayout>(R.id.rl_nrg_instruction).setThrottledClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    ContextCompatUtils.g(R.string.str_instruction)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.d()
                ).navigation()
        }
        // A tap sends 1 or 0 and shows the dialog. checkStatus is scheduled for 1000 ms later, and
        // the dialog is dismissed at 3000 ms even if no state arrives.
        findViewById<SwitchButton>(R.id.sb_ngr_output).setOnCheckedChangeListener { _, isChecked ->
            nrgViewModel.setOutputEnabled(if (isChecked) 1 else 0)
            showDialog()
            refreshStatusAfterDelay()
            dismissDialogAfterDelay()
        }
        nrgViewModel.devicesLiveData.observe(this) { device ->
            findViewById<TextView>(R.id.tv_model_nrg).text = device?.model
            findViewById<TextView>(R.id.tv_name_nrg).text = device?.name
        }
        nrgViewModel.updateState.getSuccessEvent().observe(this){ event ->
            lifecycleScope.launch (Dispatchers.Main){
                nrgViewModel.release()
                dismissDialog()
                finish()
            }
        }
        nrgViewModel.updateState.getErrorMessage().observe(this){ messgae ->
            dismissDialog()
            toastShow(messgae)
        }
        nrgViewModel.unbindState.getSuccessLive().observe(this) {event->
            lifecycleScope.launch (Dispatchers.Main){
                nrgViewModel.release()
                dismissDialog()
                finish()
            }
        }
        nrgViewModel.unbindState.getErrorLive().observe(this){msg->
            dismissDialog()
            toastShow(msg)
        }
        nrgViewModel.connectLiveData.observe(this) {
            // The reset runs before updateSettingsVisibility, which reads the connect state again.
            // The order decides which panel is shown.
            if (nrgViewModel.connectState == 2) {
                nrgViewModel.resetConnectState()
            }
            updateSettingsVisibility(0)
        }
        nrgViewModel.versionLiveData.observe(this) { version ->
            findViewById<TextView>(R.id.tv_version_value).text = version
            nrgViewModel.refreshStatus()
        }
        nrgViewModel.dcOutputLiveData.observe(this) { dcOutput ->
            findViewById<TextView>(R.id.tv_dc_output_value).text = dcOutput.toString()
        }
        nrgViewModel.outputStateLiveData.observe(this) { outputState ->
            findViewById<SwitchButton>(R.id.sb_ngr_output).setOnCheckedChangeListener(NO_OP_LISTENER)
            // A null state or any value other than 1 shows the switch as off.
            findViewById<SwitchButton>(R.id.sb_ngr_output).isChecked = outputState != null && outputState == 1
            // This reinstalls the same handler as in onEvent, so only user taps send commands.
            // Keep the two handlers identical.
            findViewById<SwitchButton>(R.id.sb_ngr_output).setOnCheckedChangeListener { _, isChecked ->
                nrgViewModel.setOutputEnabled(if (isChecked) 1 else 0)
                showDialog()
                refreshStatusAfterDelay()
                dismissDialogAfterDelay()
            }
            // A reported output state ends the wait that the toggle started.
            dismissDialog()
        }
        nrgViewModel.unbindState.getFirmwareLiveData().observe(this) { firmware ->
            nrgViewModel.setFirmware(firmware)
        }
        nrgViewModel.firmwareUpdateLiveData.observe(this) {
            nrgViewModel.onFirmwareUpdated()
        }
        nrgViewModel.loadingLiveData.observe(this) {
            refreshVersionDisplay()
        }
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no Intent is ignored, even RESULT_OK.
        if (data == null) return
        // The switch is on resultCode, not requestCode. Any page that returns RESULT_OK, 10 or 11
        // takes these branches, whichever request started it.
        when (resultCode) {
            RESULT_OK -> {
                val name = data.getStringExtra("device_name")
                // The rename is reported only when the name differs ignoring case. A missing name
                // counts as different.
                if (!DeviceInfoModule.getInstance().currentDevice.name.equals(
                        name, ignoreCase = true
                    )
                ) {
                    // 上报修改名称事件
                    BuriedPointUtils.a.B()
                }

                DeviceInfoModule.getInstance().currentDevice.name = name
                nrgViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
                // The stored device name may become null here, but the view model gets "" in that
                // case.
                nrgViewModel.updateDeviceName(name?:"")
            }
            10 -> {
                nrgViewModel.onModifyResult()
            }
            11 -> {
                nrgViewModel.onCancelResult()
            }
        }
    }

    private fun updateSettingsVisibility(visible: Int) {
        // Any non-zero argument forces the error tip. Zero defers to the connect state, where only
        // 2 shows the normal settings.
        if (visible != 0) {
            findViewById<LinearLayout>(R.id.ll_normal_setting).visibility = View.GONE
            findViewById<TextView>(R.id.tv_error_tip).visibility = View.VISIBLE
        } else {
            if (nrgViewModel.connectState != 2) {
                findViewById<LinearLayout>(R.id.ll_normal_setting).visibility = View.GONE
                findViewById<TextView>(R.id.tv_error_tip).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_normal_setting).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_error_tip).visibility = View.GONE
            }
        }
    }

    private fun refreshVersionDisplay() {
        findViewById<TextView>(R.id.tv_version_value).text = nrgViewModel.otaInfo
        // The red dot is shown only when isNewVersion is true. The version text is replaced by the
        // OTA info.
        findViewById<ImageView>(R.id.iv_oveal).isVisible = nrgViewModel.isNewVersion()
    }

    private fun initData() {
        // Both view models get the same device before the receiver that feeds them is registered.
        // refresh runs last.
        nrgViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        nrgMainViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        NRGBleBroadcastReceiver(this, nrgViewModel, nrgMainViewModel).register()

        nrgViewModel.refresh()
    }

    private fun showUnbindConfirmPopup() {
        // Shared devices (shared == 1) get the delete prompt. Otherwise, including a null device,
        // the unbind prompt is shown.
        val promptText = if(nrgViewModel.device?.shared == 1){
            resources.getString(R.string.is_delete_device)
        }else{
            resources.getString(R.string.is_unbind_device)
        }
        PopWindowUtils.i(
            this,
            resources.getString(R.string.no),
            resources.getString(R.string.yes),
            promptText,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                // Only the right ("yes") button unbinds. The dialog stays up until the unbind
                // success or error observer dismisses it.
                override fun onRightBtnClick() {
                    showDialog()
                    nrgViewModel.unbindDevice()
                }

                override fun onLeftBtnClick() {}
            })
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    companion object {
        private val NO_OP_LISTENER =
            SwitchButton.OnCheckedChangeListener { buttonView, isChecked -> }
    }

    @Subscribe
    fun onSubscribeBleSend(event: BleSendBean) {
        if (event.isClean) {
            nrgMainViewModel.clearBleQueue()
        }
        nrgMainViewModel.sendBleData(event.bleData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(event: ErgStorageBleEvent) {
        nrgViewModel.onBleData(event.data)
        nrgMainViewModel.onBleData(event.data)
    }

}
