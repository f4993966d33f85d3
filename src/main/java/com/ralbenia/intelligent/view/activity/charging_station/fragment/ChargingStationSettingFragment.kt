/*
 * Settings screen for one charging station: it shows the device's model, name, address, serial,
 * version and pairing code, and lets the user switch charging mode, restore factory settings,
 * unbind, rename and open the upgrade page. Raw MQTT frames arrive through EventBus and go to the
 * activity-scoped view model, which parses them and publishes results through the LiveData wraps
 * observed in initLiveData; those observers are the only place the views are refreshed from device
 * replies. For both BLE (connectState) and MQTT, state 2 means connected, and the observers keep
 * the two channels from both being 2 at once. Each command that waits for a device reply shows a
 * progress dialog and starts a 6-second timer, and the matching reply observer cancels it.
 * findViews must run before any observer or listener touches the lateinit views.
 */
package com.ralbenia.intelligent.view.activity.charging_station.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.rxjava3.core.Flowable

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.constant.control.DeviceResVersion1
import com.base.module_common.extension.setTriggerClick
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.ReportFirmwareBean
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargingStationSettingFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val logTag = "ChargingStationSettingFragment"
    private lateinit var flOfflineTip: FrameLayout
    private lateinit var tvModelChargingStation: TextView
    private lateinit var rlModifyName: RelativeLayout
    private lateinit var tvNameChargingStation: TextView
    private lateinit var llPlugCharge: RelativeLayout
    private lateinit var sbPlugAndCharging: SwitchButton
    private lateinit var rlDeviceAddress: RelativeLayout
    private lateinit var tvDeviceAddress: TextView
    private lateinit var rlRestoreFactory: RelativeLayout
    private lateinit var rlChargingStationVersion: RelativeLayout
    private lateinit var tvVersion: TextView
    private lateinit var ivOveal: ImageView
    private lateinit var rlHelpAndFeed: RelativeLayout
    private lateinit var rlUnbindSetting: RelativeLayout
    private lateinit var tvUnbindSetting: TextView
    private lateinit var tvSnNum: TextView
    private lateinit var llInductiveCharging: FrameLayout
    private lateinit var sbInductiveCharging: SwitchButton
    private lateinit var llPairingCode: RelativeLayout
    private lateinit var tvPairingCode: TextView
    /**
     * Scoped to the host activity, so the same instance and its state are shared with the activity
     * and with any other fragment that asks for this view model type.
     */
    private val viewModel by activityViewModels<ChargingStationSettingFragmentViewModel>()
    /**
     * The one pending no-reply timer. startTimeoutTimer replaces it, the mode-set and restore
     * observers cancel it, and onDestroyView disposes it.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * Last value of chargingStatusWrap, 0 if none has arrived. On firmware below 121, a non-zero
     * value blocks the plug-and-charge toggle.
     */
    private var chargingGunState = 0
    /**
     * True from the moment a mode change is sent until the timer fires or a reply with state 0
     * arrives, so the "closed" toast only follows a change made by the user.
     */
    private var isOperating = false
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.fragment_charging_station_setting
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun lazyFetchData() {}

    override fun needRegisterEvent(): Boolean {
        return true
    }

    /**
     * Observers are attached before the current device is pushed into the view model, and the
     * device observer then fills in the info views. chargingGunState takes the wrap's present
     * value so the toggle check works before the first status update arrives.
     */
    override fun onEvent() {
        initLiveData()
        initListener()
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        chargingGunState = viewModel.chargingStatusWrap.value ?: 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=" + statusBean.statusCode)
        viewModel.deviceDto?.netOnLineStatus = statusBean.statusCode
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        viewModel.setMqttConnectState(statusBean.statusCode)
    }

    /**
     * Seeds both version wraps from cached firmware info, using an empty string if there is none,
     * which fires the version observers. It then asks the device for its version over BLE when BLE
     * is connected, otherwise over MQTT.
     */
    fun updateVersionInfo() {
        viewModel.deviceVersionWrap.set(viewModel.firmwareInfo?.versionName ?: "")
        viewModel.bluetoothVersionWrap.set(viewModel.bluetoothFirmwareInfo?.versionName ?: "")
        viewModel.queryChargingStationVersion(viewModel.connectState == 2)
    }

    private fun initLiveData() {
        viewModel.getDeviceDtoLiveData().observe(this) {
            refreshDeviceInfo()
        }
        // When BLE connects, the MQTT state is forced to 0, so BLE is preferred and the two
        // channels are never both counted as connected. The MQTT observer ignores the resulting 0,
        // so the two observers do not loop.
        viewModel.getConnectStateLiveData().observe(this) {
            if (it == 2) {
                viewModel.setMqttConnectState(0)
            }
            refreshOfflineViews()
        }
        // When MQTT connects, the BLE state is cleared and the version and charging mode are
        // queried with false, meaning not over BLE.
        viewModel.getMqttConnectStateLiveData().observe(this) {
            if (it == 2) {
                viewModel.setConnectState(0)
                viewModel.queryChargingStationVersion(false)
                viewModel.queryChargingModel(false)
            }
            refreshOfflineViews()
        }
        // A version that differs from the stored softVersion is reported to the server before the
        // label is refreshed. Firmware info is requested again each time, and its reply drives the
        // update check.
        viewModel.deviceVersionWrap.liveData().observe(this) {
            if (it != viewModel.deviceDto?.softVersion) reportFirmwareVersion(viewModel.deviceDto?.model, viewModel.deviceDto?.sn, it)
            Logger.d("ChargingStationSettingFragment deviceVersionWrap = $it")
            refreshVersionViews()
            viewModel.requestFirmwareInfo()
        }

        viewModel.bluetoothVersionWrap.liveData().observe(this) {
            Logger.d("ChargingStationSettingFragment bluetoothVersionWrap = $it")
            viewModel.requestBluetoothFirmwareInfo()
        }

        // firmwareType 1 is the Bluetooth firmware; any other value, including a null reply,
        // replaces the device firmware info. Either way the update flags are then recomputed.
        viewModel.controlRequest.firmwareInfo.observe(this) {
            Logger.d("ChargingStationSettingFragment mGetFirmwareSuccessLive = ${it?.firmwareType}")
            if (it?.firmwareType == 1) {
                viewModel.bluetoothFirmwareInfo = it
            } else {
                viewModel.firmwareInfo = it
            }
            viewModel.checkFirmwareUpdates()
        }
        
        viewModel.needUpdateWrap.liveData().observe(this) {
            refreshVersionViews()
        }

        // The unbind path (controlRequest) and the shared-device path (deviceShareRequest) end the
        // same way: local cleanup runs, the dialog closes and the activity finishes.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }

        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        viewModel.chargingModelQueryWrap.liveData().observe(this) {
            updateSwitchState(it)
        }

        // Support for inductive charging shows or hides the inductive switch and the pairing code
        // row together.
        viewModel.inductiveChargingWrap.liveData().observe(viewLifecycleOwner) {
            Logger.d("$logTag plugInductiveChargingWrap isSupport = $it")
            llInductiveCharging.visibility = if (it) View.VISIBLE else View.GONE
            llPairingCode.visibility = if (it) View.VISIBLE else View.GONE
        }

        // The PIN shown is also synced to the server through updateDevicePin, which only sends it
        // when it has changed.
        viewModel.pinCodeWrap.liveData().observe(this) {
            Logger.d("$logTag pinCodeResultWrap pin = $it")
            tvPairingCode.text = it.value
            updateDevicePin(it.value)
        }

        // The device acknowledged a mode change: the timer is cancelled, both switches are
        // re-enabled and the account is synced. isOperating is left for updateSwitchState to
        // clear.
        viewModel.chargingModelSetWrap.liveData().observe(this) {
            dismissDialog()
            if (timeoutDisposable?.isDisposed == false) {
                timeoutDisposable?.dispose()
            }
            sbPlugAndCharging.isEnabled = true
            sbInductiveCharging.isEnabled = true
            refreshDeviceSetting()
        }

        // On success, the server-side name and address are reset and a "restore_factory" string
        // event is posted. The device's model and sn must be non-null here, or the !! throws.
        viewModel.restoreFactoryWrap.liveData().observe(this) {
            dismissDialog()
            if (timeoutDisposable?.isDisposed == false) {
                timeoutDisposable?.dispose()
            }
            if (!it) {
                toastShow(R.string.reset_fail)
            } else {
                resetDeviceName(viewModel.deviceDto?.model!!, viewModel.deviceDto?.sn!!)
                resetDeviceAddress(viewModel.deviceDto?.model!!, viewModel.deviceDto?.sn!!)
                EventBus.getDefault().post("restore_factory")
            }
        }

        viewModel.chargingStatusWrap.liveData().observe(this) {
            chargingGunState = it
        }
    }

    private fun initListener() {
        // Guards run in this order: no update available shows a toast; an MQTT-only connection
        // asks the user to keep BLE connected; missing firmware info silently does nothing. BLE
        // auto-reconnect is switched off before the upgrade page opens. Each availability flag is
        // passed as 4 when available and -1 otherwise.
        rlChargingStationVersion.setOnClickListener {
            if (viewModel.needUpdateWrap.value != true) {
                toastShow(R.string.cur_newest_version)
                return@setOnClickListener
            }
            if (viewModel.getMqttConnectState() == 2) {
                toastShow(resources.getString(R.string.str_keep_ble_connect_to_upgrade))
                return@setOnClickListener
            }
            val info = viewModel.firmwareInfo ?: return@setOnClickListener
            Ble.getBleApi().setAutoReconnect(false)
            BuriedPointUtils.reportDeviceOta(viewModel.deviceDto?.model!!)
            ARouter.getInstance().build("/control_center/activities/ChargingStatonVersionActivity")
                .withSerializable("version_info_flag", info)
                .withSerializable(
                    "bluetooth_version_info_flag",
                    viewModel.bluetoothFirmwareInfo
                )
                .withInt("new_version_flag", if (viewModel.deviceUpdateAvailable) 4 else -1)
                .withInt("bluetooth_new_version_flag", if (viewModel.bluetoothUpdateAvailable) 4 else -1)
                .withString("current_version_flag", tvVersion.text.toString())
                .withString(
                    "ota_info",
                    viewModel.deviceVersionWrap.value
                )
                .withString(
                    "bluetooth_ota_info",
                    viewModel.bluetoothVersionWrap.value
                )
                .withBoolean("double_connect", viewModel.connectState == 2)
                .navigation(activity, 1)
        }
        rlModifyName.setTriggerClick {
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", tvNameChargingStation.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }
        rlHelpAndFeed.setTriggerClick {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(viewModel.deviceDto))
                .navigation()
        }
        rlUnbindSetting.setTriggerClick {
            showUnbindDialog()
        }
        llPairingCode.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/ChargingStationModifyPinCodeActivity")
                .withString("device_pin", tvPairingCode.text.toString())
                .navigation(activity, 9)
        }

        // Returning true consumes every touch, so the switch never flips itself; its checked state
        // changes only through updateSwitchState when the device replies. For example, firmware
        // 120 with chargingGunState 1 shows the unplug toast, while firmware 121 toggles whatever
        // the gun state is.
        sbPlugAndCharging.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (DeviceInfoModule.getInstance().chargingStationVersionInt >= 121) {
                    togglePlugAndCharging()
                } else if (chargingGunState != 0) {
                    toastShow(R.string.unplug_charging_gun_to_set)
                } else {
                    togglePlugAndCharging()
                }
            }
            true
        }

        // Consumes touches in the same way, but has no charging gun check.
        sbInductiveCharging.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                toggleInductiveCharging()
            }
            true
        }

        rlDeviceAddress.setOnClickListener {
            ARouter.getInstance().build("/control_center/activities/ChargingStationAddressActivity")
                .navigation(activity, 8)
        }

        // After confirmation, the restore command goes out over BLE when BLE is connected, then
        // the 6-second timer starts; the restore observer cancels it.
        rlRestoreFactory.setOnClickListener {
            BasePopWindowManager.showFullContentSinglePopup(
                activity,
                resources.getString(R.string.cancel_restore_tit),
                null,
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_sure)
            ) {
                showDialog()
                viewModel.restoreFactory(viewModel.connectState == 2)
                startTimeoutTimer()
            }
        }

        // A long press copies the displayed serial text as plain text.
        tvSnNum.setOnLongClickListener {
            val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText(null, tvSnNum.text.toString()))
            toastShow(getString(R.string.str_copy_success))
            true
        }
    }

    /**
     * The device counts as online if either channel reports 2. When offline, the rows that need a
     * live device are hidden and the offline tip is shown.
     */
    private fun refreshOfflineViews() {
        // a state of 2 means connected
        val isOnline = (viewModel.connectState == 2
                || viewModel.getMqttConnectState() == 2)
        flOfflineTip.visibility = if (isOnline) View.GONE else View.VISIBLE
        rlChargingStationVersion.visibility = if (isOnline) View.VISIBLE else View.GONE
        rlRestoreFactory.visibility = if (isOnline) View.VISIBLE else View.GONE
        rlDeviceAddress.visibility = if (isOnline) View.VISIBLE else View.GONE
        llPlugCharge.visibility = if (isOnline) View.VISIBLE else View.GONE
    }

    private fun refreshVersionViews() {
        tvVersion.setText(viewModel.deviceVersionWrap.value)
        // The update indicator image is shown only when needUpdateWrap is exactly true; null hides
        // it.
        ivOveal.visibility = if (viewModel.needUpdateWrap.value == true) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing until deviceDto is set. A shared device (shared == 1) relabels unbind as delete
     * and hides renaming. The help row is shown only when feedback is 0.
     */
    private fun refreshDeviceInfo() {
        viewModel.deviceDto?.let {
            tvModelChargingStation.text = it.model
            tvNameChargingStation.text = it.name
            tvDeviceAddress.text = it.position
            tvSnNum.text = it.serial
            if (it.shared == 1) {
                tvUnbindSetting.text = getString(R.string.delete_device)
                rlModifyName.visibility = View.GONE
            }
            rlHelpAndFeed.visibility = if (viewModel.deviceDto?.feedback == 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Confirming sends the request; its outcome arrives through the controlRequest or
     * deviceShareRequest observers, which close the dialog.
     */
    private fun showUnbindDialog() {
        val title = if (viewModel.deviceDto?.shared == 1) {
            resources.getString(R.string.str_delete_device)
        } else {
            resources.getString(R.string.str_unbind_device)
        }
        BasePopWindowManager.showFullContentSinglePopup(
            activity,
            title,
            null,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes)
        ) {
            showDialog()
            viewModel.dispatchDeviceRequest()
        }
    }

    /**
     * Runs after a mode change is acknowledged and is skipped when there is no device.
     */
    private fun refreshDeviceSetting() {
        if (viewModel.deviceDto != null) {
            viewModel.synchronizeAccount(viewModel.connectState == 2)
        }
    }

    /**
     * The switch is still unchanged, so unchecked means the user wants it on. Turning it on asks
     * for confirmation first; turning it off sends at once. Both paths lock the switch and start
     * the timer before sending.
     */
    private fun togglePlugAndCharging() {
        if (!sbPlugAndCharging.isChecked) {
            BasePopWindowManager.showFullContentSinglePopup(
                activity,
                resources.getString(R.string.is_open_plug_charging_model),
                resources.getString(R.string.open_to_close_appointment),
                resources.getString(R.string.str_no),
                resources.getString(R.string.str_yes)
            ) {
                showDialog()
                sbPlugAndCharging.isEnabled = false
                isOperating = true
                startTimeoutTimer()
                viewModel.setPlugChargingMode(true, viewModel.connectState == 2)
            }
        } else {
            showDialog()
            sbPlugAndCharging.isEnabled = false
            isOperating = true
            startTimeoutTimer()
            viewModel.setPlugChargingMode(false, viewModel.connectState == 2)
        }
    }

    /**
     * Same flow as togglePlugAndCharging, applied to the inductive mode.
     */
    private fun toggleInductiveCharging() {
        if (!sbInductiveCharging.isChecked) {
            BasePopWindowManager.showFullContentSinglePopup(
                activity,
                resources.getString(R.string.str_open_inductive_charging),
                resources.getString(R.string.open_to_close_appointment),
                resources.getString(R.string.str_no),
                resources.getString(R.string.str_yes)
            ) {
                showDialog()
                sbInductiveCharging.isEnabled = false
                isOperating = true
                startTimeoutTimer()
                viewModel.setInductiveChargingMode(true, viewModel.connectState == 2)
            }
        } else {
            showDialog()
            sbInductiveCharging.isEnabled = false
            isOperating = true
            startTimeoutTimer()
            viewModel.setInductiveChargingMode(false, viewModel.connectState == 2)
        }
    }

    /**
     * Any earlier timer is disposed first, so only one runs. After 6000 ms with no reply it runs
     * on the main thread: it closes the dialog, re-enables both switches, clears isOperating and
     * shows the unresponsive toast.
     */
    private fun startTimeoutTimer() {
        timeoutDisposable?.dispose()
        timeoutDisposable = Observable.timer(
            6000L,
            TimeUnit.MILLISECONDS
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismissDialog()
                sbPlugAndCharging.isEnabled = true
                sbInductiveCharging.isEnabled = true
                isOperating = false
                toastShow(R.string.str_device_unresponsive)
            }
    }

    override fun onDestroyView() {
        // Stops a pending timer from touching views after they are destroyed.
        timeoutDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * State 1 checks only plug-and-charge, 2 checks only inductive, and any other value unchecks
     * both, so the two modes are mutually exclusive on screen.
     */
    private fun updateSwitchState(state: Int) {
        sbPlugAndCharging.isChecked = state == 1
        sbInductiveCharging.isChecked = state == 2
        if (state == 1 && !sbPlugAndCharging.isChecked) {
            toastShow(R.string.had_started)
        }
        if (state == 2 && !sbInductiveCharging.isChecked) {
            toastShow(R.string.had_started)
        }
        // A reply of state 0 shows the "closed" toast only if the user started a change, then ends
        // that operation.
        if (isOperating && state == 0) {
            toastShow(getString(R.string.str_has_close))
            isOperating = false
        }
    }

    /**
     * Only a changed PIN is sent to the server. Its result is ignored; on an error the previous PIN
     * is kept in the params, so the new one is sent again later.
     */
    private fun updateDevicePin(pin: String?) {
        // The PIN is written into params before the request is sent, and the whole params object
        // is serialized to JSON, so the other settings it holds are sent along with the PIN.
        viewModel.deviceDto?.let {
            val params = it.params ?: HomeAllBean.ParamsDevice()
            if (params.pin != pin) {
                val oldPin = params.pin
                params.pin = pin
                ControlImpl().setGestureSetting(viewModel.deviceDto?.sn, GsonUtils.toJson(params), viewModel.deviceDto?.model)?.subscribe(object :
                    RxSubscriber<Any?>() {
                    override fun onError(ex: ResponseThrowable?) {
                        params.pin = oldPin

                    }

                    override fun onSuccess(t: Any?) {

                    }
                })
            }
        }
    }

    /**
     * Visitor logins report nothing. The report is bound to the fragment lifecycle and its result
     * is ignored.
     */
    fun reportFirmwareVersion(model: String?, sn: String?, newVersion: String?) {
        if (UserLoginData.isVisitorLogin()) {
            return
        }
        ControlImpl().reportFirmwareUpgrade(ReportFirmwareBean(model, sn, newVersion))
            .let { it as Flowable<EmptyBean> }.compose(bindToLifecycle<EmptyBean>())
            .subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(emptyBean: EmptyBean?) {

                }

                override fun onError(ex: ResponseThrowable) {

                }
            })
    }

    /**
     * On success, the server returns the reset name, which is applied to the global current
     * device, broadcast as a ResetNameBean and shown on screen.
     */
    private fun resetDeviceName(deviceModel: String, sn: String) {
        ControlImpl().resetName(deviceModel, sn, DeviceResVersion1.getDeviceVersion(deviceModel))
            .let { it as Flowable<String> }.compose(bindToLifecycle<String>())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<String?>() {
                override fun onError(ex: ResponseThrowable) {

                }

                override fun onSuccess(t: String?) {
                    //修改成功
                    if (DeviceInfoModule.getInstance().currentDevice != null) {
                        DeviceInfoModule.getInstance().currentDevice.name = t
                        EventBus.getDefault().post(ResetNameBean(t!!))
                        tvNameChargingStation.text = t
                    }
                }
            })
    }

    /**
     * Sets the device position to DeviceInfoModule.municipalDetailedAddress and shows it once the
     * server accepts. Failures are only logged.
     */
    private fun resetDeviceAddress(deviceModel: String, sn: String) {
        ControlImpl().updateDevicePosition(deviceModel, sn, DeviceInfoModule.municipalDetailedAddress)
            .let { it as Flowable<EmptyBean> }.compose(bindToLifecycle<EmptyBean>())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<EmptyBean?>() {
                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("$tag: error:" + ex?.ErrorMsg)
                }

                override fun onSuccess(t: EmptyBean?) {
                    Logger.d("$tag: address reset success")
                    tvDeviceAddress.text = DeviceInfoModule.municipalDetailedAddress
                }
            })
    }

    /**
     * findViews has to come first because refreshDeviceInfo writes to the lateinit views.
     */
    override fun onInitView(bundle: Bundle?) {
        findViews()
        refreshDeviceInfo()
    }

    private fun findViews() {
        flOfflineTip = rootView.findViewById(R.id.fl_offline_tip)
        tvModelChargingStation = rootView.findViewById(R.id.tv_model_charging_station)
        rlModifyName = rootView.findViewById(R.id.rl_modify_name)
        tvNameChargingStation = rootView.findViewById(R.id.tv_name_charging_station)
        llPlugCharge = rootView.findViewById(R.id.ll_plug_charge)
        sbPlugAndCharging = rootView.findViewById(R.id.sb_plug_and_charging)
        rlDeviceAddress = rootView.findViewById(R.id.rl_device_address)
        tvDeviceAddress = rootView.findViewById(R.id.tv_device_address)
        rlRestoreFactory = rootView.findViewById(R.id.rl_restore_factory)
        rlChargingStationVersion = rootView.findViewById(R.id.rl_charging_station_version)
        tvVersion = rootView.findViewById(R.id.version)
        ivOveal = rootView.findViewById(R.id.iv_oveal)
        rlHelpAndFeed = rootView.findViewById(R.id.rl_help_and_feed)
        rlUnbindSetting = rootView.findViewById(R.id.rl_unbindind_setting)
        tvUnbindSetting = rootView.findViewById(R.id.tv_unbind_setting)
        tvSnNum = rootView.findViewById(R.id.tv_sn_num)
        llInductiveCharging = rootView.findViewById(R.id.ll_inductive_charging)
        sbInductiveCharging = rootView.findViewById(R.id.sb_inductive_charging)
        llPairingCode = rootView.findViewById(R.id.ll_pairing_code)
        tvPairingCode = rootView.findViewById(R.id.tv_pairing_code)
    }
}
