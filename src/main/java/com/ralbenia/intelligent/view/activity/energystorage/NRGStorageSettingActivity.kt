/*
 * Runs the settings screen for an energy storage device. initData, called at the end of onEvent,
 * gives the current device from DeviceInfoModule to both view models, registers an
 * NRGBleBroadcastReceiver and starts the first queries. Before that, onEvent attaches the LiveData
 * observers that write connection state, version, DC voltage, output state and update status into
 * the views, so the first answers arrive with observers in place. Row clicks open other screens
 * through ARouter, and onActivityResult handles what some of them return. EventBus handlers send
 * outgoing BLE requests into nrgMainViewModel's queue and pass incoming BLE data to both view
 * models.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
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
import com.base.module_common.extension.setSafeClick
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

/**
 * Other screens open this activity through this ARouter path, not by class name.
 */
@Route(path = "/control_center/activities/NGRStorageSettingActivity", name = "储能设置页面", extras = 1)
class NRGStorageSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Both view models are scoped to this activity. nrgViewModel drives the UI and requests, while
     * nrgMainViewModel holds the outgoing BLE queue and also receives incoming data.
     */
    private val nrgViewModel by viewModels<NRGViewModel>()
    private val nrgMainViewModel by viewModels<NrgMainViewModel>()


    override fun getLayoutId(): Int {
        return R.layout.activity_ngr_setting
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_ngr_setting)
    }

    /**
     * A one-shot 1000 ms timer tied to the activity lifecycle through bindToLifecycle.
     * querySettings runs on an io thread, not the main thread.
     */
    private fun refreshStatusAfterDelay() {
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe {
                nrgViewModel.querySettings()
            }
    }

    /**
     * Dismisses the dialog opened by the output switch 3000 ms later, even if no status arrives.
     * The call runs on an io thread.
     */
    private fun dismissDialogAfterDelay() {
        Observable.timer(3000, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe {
                dismissDialog()
            }
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setSafeClick {
            finish()
        }
        // The current label text is passed as the starting name, and the request code is 2.
        // onActivityResult handles the result through RESULT_OK, not through the request code.
        findViewById<RelativeLayout>(R.id.rl_modify_name).setSafeClick {
            // 跳转修改设备名称页面
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", findViewById<TextView>(R.id.tv_name_nrg).text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(this, 2)
        }
        findViewById<RelativeLayout>(R.id.rl_ngr_battery).setSafeClick {
            ARouter.getInstance().build("/control_center/activities/NGRStorageBVStatusActivity").navigation()
        }
        // Nothing happens until firmware info is known. BLE auto-connect is turned off before
        // leaving for the version screen. new_version_flag is 4 when an update is pending and -1
        // otherwise.
        findViewById<RelativeLayout>(R.id.rl_ngr_version).setSafeClick {
            val versionInfo = nrgViewModel.getFirmwareInfo()
            versionInfo?.let {
                Ble.getInstance().setAutoConnect(false)
                BuriedPointUtils.reportDeviceOta("Example Power Station")
                ARouter.getInstance().build("/control_center/activities/NGRStorageVersionListActivity")
                    .withSerializable("version_info_flag", it)
                    .withInt("new_version_flag",if (nrgViewModel.isUpdateState()) 4 else -1)
                    .withString(
                        "current_version_flag",
                        findViewById<TextView>(R.id.tv_version_value).text.toString()
                    ).withString("ota_info", nrgViewModel.getMcuVersion())
                    .navigation(this, 1)
            }
        }
        // onActivityResult switches on the result code. A result of 10 from this screen re-queries
        // the DC output voltage.
        findViewById<RelativeLayout>(R.id.rl_dc_output).setSafeClick {
            ARouter.getInstance().build("/control_center/activities/NGRStorageDCModifyActivity")
                .navigation(this, 1)
        }
        // Sends the current LED brightness. A result code of 11 makes onActivityResult re-query
        // it.
        findViewById<RelativeLayout>(R.id.rl_ngr_light_setting).setSafeClick {
            ARouter.getInstance()
                .build("/control_center/activities/NGRStorageLightOnOffActivity")
                .withInt("brightness_key", nrgViewModel.getLedBrightness())
                .navigation(this, 1)
        }
        findViewById<RelativeLayout>(R.id.rl_ngr_self_check).setSafeClick {
            ARouter.getInstance().build("/control_center/activities/NGRStorageSelfCheckActivity").navigation()
        }
        findViewById<RelativeLayout>(R.id.rl_unbindind_setting).setSafeClick {
            showUnbindConfirmPopup()
        }
        findViewById<RelativeLayout>(R.id.rl_nrg_instruction).setSafeClick {
            // The URL is the manual viewer base with the device's des value appended.
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    ContextCompatUtils.getString2(R.string.str_instruction)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.manualPdfViewerUrl() + nrgViewModel.deviceDto?.des
                ).navigation()
        }
        // This is the first listener, and every acOutStatusLive update replaces it. Toggling sends
        // the command (1 or 0) and shows a dialog, then re-queries the settings after 1 s and
        // dismisses the dialog after 3 s. A status update can dismiss the dialog sooner.
        findViewById<SwitchButton>(R.id.sb_ngr_output).setOnCheckedChangeListener { _, isChecked ->
            nrgViewModel.setMainSwitch(if (isChecked) 1 else 0)
            showDialog()
            refreshStatusAfterDelay()
            dismissDialogAfterDelay()
        }
        nrgViewModel.getDeviceDtoLiveData().observe(this) { device ->
            findViewById<TextView>(R.id.tv_model_nrg).text = device?.model
            findViewById<TextView>(R.id.tv_name_nrg).text = device?.name
        }
        // Both the share request and the control request can complete an unbind or delete. Either
        // success clears state through onUnBindSuccess, dismisses the dialog and closes the screen
        // on the main dispatcher. Either error keeps the screen open and toasts the message.
        nrgViewModel.deviceShareRequest.shareResultDataProtected.observe(this){ event ->
            lifecycleScope.launch (Dispatchers.Main){
                nrgViewModel.onUnBindSuccess()
                dismissDialog()
                finish()
            }
        }
        nrgViewModel.deviceShareRequest.shareErrorDataProtected.observe(this){ messgae ->
            dismissDialog()
            toastShow(messgae)
        }
        nrgViewModel.controlRequest.deviceOperationResultProtected.observe(this) {event->
            lifecycleScope.launch (Dispatchers.Main){
                nrgViewModel.onUnBindSuccess()
                dismissDialog()
                finish()
            }
        }
        nrgViewModel.controlRequest.deviceOperationErrorProtected.observe(this){msg->
            dismissDialog()
            toastShow(msg)
        }
        // connectState 2 counts as connected. That state starts the timeout check and shows the
        // normal settings. Any other value shows the error tip instead.
        nrgViewModel.getConnectStateLiveData().observe(this) {
            if (nrgViewModel.connectState == 2) {
                nrgViewModel.checkConnectTimeoutHandler()
            }
            updateSettingsVisibility(0)
        }
        // The value is cast to String. Anything else would throw here. Each new version re-runs
        // the update check.
        nrgViewModel.mcuVersionLive.observe(this) { version ->
            findViewById<TextView>(R.id.tv_version_value).text = version as String
            nrgViewModel.checkFirmwareUpdate()
        }
        nrgViewModel.dcOutputVoltageLive.observe(this) { dcOutput ->
            findViewById<TextView>(R.id.tv_dc_output_value).text = dcOutput.toString()
        }
        // The no-op listener is swapped in first. Otherwise setting isChecked from device data
        // would fire the real listener and send setMainSwitch back to the device. Only a status of
        // 1 checks the switch; null or any other value unchecks it.
        nrgViewModel.acOutStatusLive.observe(this) { outputState ->
            findViewById<SwitchButton>(R.id.sb_ngr_output).setOnCheckedChangeListener(NO_OP_LISTENER)
            findViewById<SwitchButton>(R.id.sb_ngr_output).isChecked = outputState != null && outputState == 1
            findViewById<SwitchButton>(R.id.sb_ngr_output).setOnCheckedChangeListener { _, isChecked ->
                nrgViewModel.setMainSwitch(if (isChecked) 1 else 0)
                showDialog()
                refreshStatusAfterDelay()
                dismissDialogAfterDelay()
            }
            dismissDialog()
        }
        // These three observers form a chain: firmware info is stored, checkFirmwareUpdate runs
        // again, and a change to isUpdateLive redraws the version text and badge.
        nrgViewModel.controlRequest.firmwareInfo.observe(this) { firmware ->
            nrgViewModel.setFirmwareInfo(firmware)
        }
        nrgViewModel.firmwareInfoLive.observe(this) {
            nrgViewModel.checkFirmwareUpdate()
        }
        nrgViewModel.isUpdateLive.observe(this) {
            refreshVersionDisplay()
        }
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no intent are ignored, including a plain back press from a child
        // screen.
        if (data == null) return
        when (resultCode) {
            RESULT_OK -> {
                val name = data.getStringExtra("device_name")
                // The rename is only reported when the new name differs from the old one ignoring
                // case. For example, "Home" to "home" is not reported, but the name is still
                // saved.
                if (!DeviceInfoModule.getInstance().currentDevice.name.equals(
                        name, ignoreCase = true
                    )
                ) {
                    // 上报修改名称事件
                    BuriedPointUtils.reportDeviceNameEdit()
                }

                // The name is written to the shared current device, then pushed to the view model
                // and sent through updateDeviceName. A null name is sent as an empty string.
                DeviceInfoModule.getInstance().currentDevice.name = name
                nrgViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
                nrgViewModel.updateDeviceName(name?:"")
            }
            10 -> {
                nrgViewModel.queryDcOutputVoltage()
            }
            11 -> {
                nrgViewModel.queryLedBrightness()
            }
        }
    }

    /**
     * A non-zero argument always forces the error state. With 0, the connection state decides. The
     * only caller passes 0.
     */
    private fun updateSettingsVisibility(visible: Int) {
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
        findViewById<TextView>(R.id.tv_version_value).text = nrgViewModel.getMcuVersion()
        // The update badge is shown only while an update is pending.
        findViewById<ImageView>(R.id.iv_oveal).isVisible = nrgViewModel.isUpdateState()
    }

    private fun initData() {
        // The device must be set on both view models before the receiver is registered and the
        // queries are sent, because those use the device.
        nrgViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        nrgMainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        NRGBleBroadcastReceiver(this, nrgViewModel, nrgMainViewModel).register()

        // querySettings asks for the device settings, and fetchModelInfo loads the model data.
        // Their results come back through the observers set up in onEvent.
        nrgViewModel.querySettings(); nrgViewModel.fetchModelInfo()
    }

    private fun showUnbindConfirmPopup() {
        // A device with shared == 1 gets the "delete" wording; any other value gets the "unbind"
        // wording.
        val promptText = if(nrgViewModel.deviceDto?.shared == 1){
            resources.getString(R.string.is_delete_device)
        }else{
            resources.getString(R.string.is_unbind_device)
        }
        PopWindowUtils.showContentWithTwoBtns(
            this,
            resources.getString(R.string.no),
            resources.getString(R.string.yes),
            promptText,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                // Only the right ("yes") button acts. It shows a dialog and sends the request. The
                // observers in onEvent handle the result or the error.
                override fun onRightBtnClick() {
                    showDialog()
                    nrgViewModel.dispatchDeviceRequest()
                }

                override fun onLeftBtnClick() {}
            })
    }

    /**
     * The screen has no BaseView, so the presenter gets null.
     */
    override fun getView(): BaseView<*>? {
        return null
    }

    companion object {
        /**
         * A shared listener that does nothing. It mutes the output switch while its state is set
         * from code.
         */
        private val NO_OP_LISTENER =
            CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> }
    }

    /**
     * This handler has no thread mode, so it runs on the thread that posted the event. When
     * isClean is set, the queue is emptied first and this event is the only one left in it.
     */
    @Subscribe
    fun onSubscribeBleSend(event: BleSendBean) {
        if (event.isClean) {
            nrgMainViewModel.clearQueue()
        }
        nrgMainViewModel.enqueue(event)
    }

    /**
     * Runs on the main thread. The same payload goes to nrgViewModel first, then to
     * nrgMainViewModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(event: ErgStorageBleEvent) {
        nrgViewModel.onBleDataReceived(event.data)
        nrgMainViewModel.onBleDataReceived(event.data)
    }

}
