/*
 * Lets the user change a charging station's six-digit pin code, first through the device link and
 * then by saving it to the server. onInitView binds the device to the view model, registers the
 * BLE receiver and prefills the input from the intent. onEvent wires the observers: BLE and MQTT
 * state updates keep the connected flag current, and the pinCodeWrap result either shows an error
 * or starts the server update. A confirm tap checks the input, shows a progress dialog and starts
 * a timeout. Success on both steps closes the screen.
 */
package com.ralbenia.intelligent.view.activity.charging_station

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.runDelayed
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.home.HomeAllBean
import com.blankj.utilcode.util.KeyboardUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Routed through ARouter, which fills mControlServices when inject(this) runs in onInitView.
 */
@Route(path = "/control_center/activities/ChargingStationModifyPinCodeActivity", name = "修改充电桩pin码", extras = 2)
class ChargingStationModifyPinCodeActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    private var toolBar: ComToolBar? = null
    private var pinInput: EditText? = null
    private var deleteButton: ImageView? = null
    /**
     * Holds the current pin. The resource value set in onInitView is replaced by the intent's
     * device_pin, or by an empty string if that extra is missing.
     */
    private lateinit var defaultPin: String
    private lateinit var emptyPinToast: String
    /**
     * Written at start-up and by both connection observers; it is read only by the confirm check.
     */
    private var connected: Boolean = false
    private lateinit var hintText: String
    private val viewModel: ChargingStationSettingFragmentViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_charging_station_modify_pin_code

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before anything reads mControlServices, which stays null until injected.
        ARouter.getInstance().inject(this)
        registerBleReceiver()

        // a status of 2 means the device is reachable
        connected = viewModel.deviceDto?.status == 2 || viewModel.deviceDto?.netOnLineStatus == 2
        defaultPin = resources.getString(R.string.valvodex_home)

        // The views are looked up before initPinCodeInput, because that method and
        // updateToolBarColor use toolBar and pinInput.
        findViewById<ComToolBar>(R.id.toolbar).let {
            toolBar = it
            pinInput = findViewById(R.id.et_value)
            deleteButton = findViewById(R.id.iv_delete)
            initPinCodeInput()
            it.setBackClickListener { view -> onBackClick(view) }
            it.setOnRightClickListener { view -> onConfirmClick(view) }
            // Sets the confirm colour for the prefilled pin directly, so it does not depend on the
            // TextWatcher added in onEvent.
            updateToolBarColor(pinInput?.text.toString())
        }
    }

    private fun registerBleReceiver() {
        // The device is set before the receiver is built and before onInitView computes connected
        // from deviceDto.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    fun initPinCodeInput() {
        intent?.let { intent ->
            toolBar?.setTitle(resources.getString(R.string.str_pairing_code))
            defaultPin = intent.getStringExtra("device_pin") ?: ""
            emptyPinToast = resources.getString(R.string.name_is_required)
            hintText = resources.getString(R.string.input_name)
            // Only lets digits be typed and puts no limit on length, so the six-digit rule is
            // checked on confirm.
            pinInput?.keyListener = DigitsKeyListener.getInstance("1234567890")
            pinInput?.setText(defaultPin)
            // Puts the cursor after the prefilled pin, for example at 6 for "123456".
            pinInput?.setSelection(defaultPin.length)
            pinInput?.requestFocus()
            KeyboardUtils.showSoftInput()
        }
    }

    /**
     * Overrides the base hook armed by timeOutSet in requestPinModify. It closes the dialog and
     * shows the same failure message as a rejected result.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(R.string.gesture_setting_fail)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Checks run in order: empty input, then length, then connection. For example, "12345" stops
     * at the length check, and "123456" while offline stops at the connection check.
     */
    private fun onConfirmClick(view: View) {
        pinInput?.text.toString().let { value ->
            if (TextUtils.isEmpty(value)) {
                toastShow(emptyPinToast)
            } else if (value.length != 6) {
                toastShow("请输入6位pin码")
            } else if (!connected) {
                toastShow("设备已断连")
            } else {
                requestPinModify(value)
            }
        }
    }

    fun requestPinModify(value: String) {
        showDialog()
        timeOutSet()
        // The first argument is true only when the view model's BLE connectState is 2.
        viewModel.modifyDevicePinCode(viewModel.connectState == 2, value)
    }

    private fun updateToolBarColor(value: String) {
        if (TextUtils.isEmpty(value)) {
            pinInput?.hint = hintText
            toolBar?.setRightTextColor(getColor(R.color.c_b6b6b7))
        } else {
            toolBar?.setRightTextColor(getColor(R.color.c_111113))
        }
    }

    private fun onClearClick(view: View) {
        pinInput?.setText("")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=${statusBean.statusCode}")
        // Updates both the view model's device and the shared current device so that both show the
        // new online status. setMqttConnectState then triggers the MQTT observer in onEvent.
        viewModel.deviceDto?.netOnLineStatus = statusBean.statusCode
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        viewModel.setMqttConnectState(statusBean.statusCode)
    }

    override fun onEvent() {
        // BLE and MQTT updates both write connected. Neither update marks the device offline
        // while the other link is connected.
        viewModel.getConnectStateLiveData().observe(this) { status ->
            connected = status == 2 || viewModel.getMqttConnectState() == 2
        }
        // For example, an MQTT status of 0 still leaves connected true when the BLE connectState
        // is 2.
        viewModel.getMqttConnectStateLiveData().observe(this) { status ->
            connected = status == 2 || viewModel.connectState == 2
        }
        viewModel.pinCodeWrap.liveData.observe(this) { event ->
            cancelTimeOut()
            if (event.isSuccess) {
                // A successful result with a null value sends an empty pin to the server.
                updateDevicePin(event.value ?: "")
            } else {
                dismissDialog()
                toastShow(R.string.gesture_setting_fail)
            }
        }
        pinInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateToolBarColor(s.toString())
            }
        })
        deleteButton?.setOnClickListener { view -> onClearClick(view) }
    }

    fun updateDevicePin(value: String) {
        viewModel.deviceDto?.let { device ->
            val deviceParams = device.params ?: HomeAllBean.ParamsDevice()
            deviceParams.setPIN(value)
            // Nothing happens if deviceDto or mControlServices is null, and the progress dialog
            // then stays up.
            mControlServices?.setGestureSetting(device.sn, GsonUtils.toJson(deviceParams), device.model)?.subscribe(object : RxSubscriber<Any>() {
                // The screen closes on success; on error it stays open and shows a message.
                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                    toastShow(R.string.gesture_setting_fail)
                }
                override fun onSuccess(t: Any?) {
                    onPinRequestDone()
                }
            })
        }
    }

    private fun onPinRequestDone() {
        dismissDialog()
        // The screen closes 100 ms after the dialog is dismissed, not at once.
        runDelayed(100) {
            finish()
        }
    }

    /**
     * No presenter view is used here.
     */
    override fun getView(): BaseView<Any>? = null
}
