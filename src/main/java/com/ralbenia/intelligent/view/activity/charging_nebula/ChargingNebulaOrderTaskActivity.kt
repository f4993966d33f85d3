/*
 * Shows the charging device's current reservation and lets the user cancel it or start booking a
 * new one. Order data first comes from the launching intent, then from the view model's order
 * LiveData or an activity result, and showOrderData renders it. Connection LiveData and EventBus
 * status events update a cached online flag that gates the single action button. A cancel request
 * shows a dialog and starts a 10-second timer, and whichever comes first, the view model's result
 * or the timer, clears the dialog.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.OrderChargingNebulaData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaOrderTaskBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.BaseChargingNebulaSettingViewModel
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/ChargingNebulaOrderTaskActivity")
class ChargingNebulaOrderTaskActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Log prefix only.
     */
    private val tag = "ChargingNebulaOrderTaskActivity"

    private var binding: ActivityChargingNebulaOrderTaskBinding? = null
    private var settingViewModel: BaseChargingNebulaSettingViewModel? = null

    private var orderData: OrderChargingNebulaData? = null
    /**
     * Recomputed by updateDeviceOnlineState from the view model's device; it starts false, so
     * clicks do nothing until the device reads as online.
     */
    private var deviceOnline: Boolean = false
    /**
     * Holds the pending cancel timeout so a later result or onDestroy can dispose it.
     */
    private var timeoutTaskDisposable: Disposable? = null

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_nebula_order_task
    }

    private fun createSettingViewModel(): BaseChargingNebulaSettingViewModel {
        return ViewModelProvider(this).get(ChargingNebulaSettingFragmentViewModel::class.java)
    }

    override fun onEvent() {
        binding?.toolbar?.setBackClickListener { finish() }
        // The button's tag, set in showOrderData, chooses the action: 1 cancels the shown order,
        // and anything else opens the add-order screen.
        binding?.cancelText?.let { btn ->
            btn.setOnClickListener {
                // This check still holds if the button is enabled while the device reads as
                // offline.
                if (!deviceOnline) return@setOnClickListener
                // tag 1: an order exists and the button cancels it
                if (btn.tag == 1) {
                    showDialog()
                    // The outcome comes back through resultLiveData below, which dismisses this
                    // dialog and cancels the timer.
                    this.settingViewModel?.onDeviceConnected()
                    startTimeoutTimer()
                } else {
                    ARouter.getInstance()
                        .build("/control_center/activities/ChargingNebulaAddOrderTaskActivity")
                        .navigation()
                    // This page closes after opening the add screen, so it is not left behind it.
                    finish()
                }
            }
        }
        this.settingViewModel?.getMqttConnectStateLiveData()?.observe(this@ChargingNebulaOrderTaskActivity) {
            updateDeviceOnlineState()
            updateButtonEnabled()
        }
        this.settingViewModel?.getConnectStateLiveData()?.observe(this@ChargingNebulaOrderTaskActivity) {
            updateDeviceOnlineState()
            updateButtonEnabled()
        }
        // true shows the success toast and false the failure toast, after the dialog and timeout
        // are cleared.
        this.settingViewModel?.resultLiveData?.observe(this@ChargingNebulaOrderTaskActivity) {
            dismissDialog()
            cancelTimeoutTimer()
            if (it) {
                toastShow(resources.getString(R.string.device_cancel_order_success))
            } else {
                toastShow(resources.getString(R.string.device_cancel_order_fail))
            }
        }
        // Each emission replaces whatever order came from the intent or an activity result.
        this.settingViewModel?.orderDataWrap?.liveData?.observe(this@ChargingNebulaOrderTaskActivity) {
            Logger.d("$tag orderChargingDataWrap")
            orderData = it
            showOrderData()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityChargingNebulaOrderTaskBinding.bind(findViewById(R.id.root_view))
        binding?.toolbar?.setTitleText(resources.getString(R.string.order_task))
        // Must run before updateDeviceOnlineState, which reads the view model's device and returns
        // early while it is null.
        initSettingViewModel()
        updateDeviceOnlineState()
        this.settingViewModel?.onPageStop()
        // Without this extra nothing is rendered until the view model or an activity result
        // supplies an order.
        this.intent?.getSerializableExtra("order_charging_data")?.let {
            orderData = it as OrderChargingNebulaData
            showOrderData()
        }
    }

    private fun initSettingViewModel() {
        settingViewModel = createSettingViewModel().apply {
            setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        }
        settingViewModel?.let {
            // Connects the BLE broadcast receiver to the same view model the screen observes.
            CommBleBroadcastReceiver(this, it).register()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        settingViewModel?.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=${statusBean.statusCode}")
        // The status is written to both the view model's device and the shared current device,
        // then pushed to the MQTT state LiveData, whose observer recomputes deviceOnline.
        this.settingViewModel?.deviceDto?.setNetOnLineStatus(statusBean.statusCode)
        DeviceInfoModule.getInstance().currentDevice.setNetOnLineStatus(statusBean.statusCode)
        this.settingViewModel?.setMqttConnectState(statusBean.statusCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to request code 6 replaces the order; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 6) {
            orderData = data?.getSerializableExtra("order_charging_data") as OrderChargingNebulaData
            showOrderData()
        }
    }

    private fun showOrderData() {
        val btn = binding?.cancelText
        val vm = this.settingViewModel
        val order = orderData
        Logger.d("showOrderData ${order?.toString()}")
        order ?: return
        // Only two order types are handled; any other type leaves the views as they were.
        if (order.orderType == OrderType.ORDER_TIME_SLOT) {
            btn?.text = resources.getString(R.string.cancel_order)
            // Tag 1 makes the click handler send a cancel instead of navigating.
            btn?.tag = 1
            val orderTaskType = resources.getString(R.string.str_reservation)
            binding?.orderTaskType?.text =
                "${orderTaskType} : ${vm?.getTimePrecessText(
                    order.orderStartTime,
                    order.orderEndTime
                )}"
            binding?.taskOrderTime?.text = vm?.buildRepeatText(
                this,
                order.frequency
            ).toString()
            binding?.taskLayout?.visibility = View.VISIBLE
            binding?.emptyText?.visibility = View.GONE
            binding?.cancelText?.visibility = View.VISIBLE
        } else if (order.orderType == OrderType.ORDER_NULL) {
            binding?.taskLayout?.visibility = View.GONE
            binding?.emptyText?.visibility = View.VISIBLE
            btn?.text = resources.getString(R.string.str_start_booking)
            // Tag 0 sends the click to the add-order screen.
            btn?.tag = 0
            btn?.visibility = View.VISIBLE
        }
    }

    private fun startTimeoutTimer() {
        // Disposing any running timer first means repeated cancel taps restart the 10-second
        // window rather than stacking timers.
        if (timeoutTaskDisposable != null && timeoutTaskDisposable?.isDisposed == false) {
            timeoutTaskDisposable?.dispose()
            timeoutTaskDisposable = null
        }
        // If no result arrives within 10000 ms (10 s), the dialog is dismissed and an
        // unresponsive-device toast is shown.
        timeoutTaskDisposable = Observable.timer(10000, TimeUnit.MILLISECONDS)
            .subscribe {
                dismissDialog()
                toastShow(resources.getString(R.string.str_device_unresponsive))
            }
    }

    private fun updateDeviceOnlineState() {
        val dto = this.settingViewModel?.deviceDto ?: return
        // The device counts as online when either its status or its network online status is 2, so
        // one channel is enough.
        deviceOnline = dto.getStatus() == 2 || dto.getNetOnLineStatus() == 2
    }

    private fun updateButtonEnabled() {
        binding?.cancelText?.isEnabled = deviceOnline
    }

    override fun onDestroy() {
        cancelTimeoutTimer()
        super.onDestroy()
    }

    /**
     * The field is not cleared here; startTimeoutTimer checks isDisposed, so a disposed timer is
     * simply replaced.
     */
    fun cancelTimeoutTimer() {
        if (timeoutTaskDisposable != null && timeoutTaskDisposable?.isDisposed == false) {
            timeoutTaskDisposable?.dispose()
        }
    }
}
