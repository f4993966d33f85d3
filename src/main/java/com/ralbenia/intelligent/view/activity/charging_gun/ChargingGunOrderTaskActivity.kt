/*
 * Shows one scheduled charging-gun order and lets the user edit or cancel it. onInitView binds the
 * views, registers a BLE broadcast receiver with the view model, reads the order from the launch
 * intent and renders it through refreshOrderInfo. onEvent wires the clicks and observes the cancel
 * result. Cancelling writes a fixed command to the device, shows a dialog and arms a timeout, and
 * either the view model's result or timeOutLogic then dismisses that dialog. Editing opens the
 * order screen with request code 6 and re-renders with the order it returns.
 */
package com.ralbenia.intelligent.view.activity.charging_gun

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.util.TimeUtils
import com.base.module_common.util.Utils
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.OrderChargingData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_gun.viewmodel.ChargingGunOrderTaskViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView

@Route(path = "/control_center/activities/ChargingGunOrderTaskActivity")
class ChargingGunOrderTaskActivity
    : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var orderTaskLayout: RelativeLayout
    private lateinit var taskIcon: ImageView
    private lateinit var currentText: TextView
    private lateinit var timeText: TextView
    private lateinit var editIcon: ImageView
    private lateinit var cancelButton: RoundTextView
    private var orderData: OrderChargingData? = null
    private val viewModelLazy: ChargingGunOrderTaskViewModel by viewModels()

    // Read once when the activity is created; the cancel command goes to this device's sn, while
    // bindBleReceiver reads the current device again.
    private var device = DeviceInfoModule.getInstance().currentDevice

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_gun_order_task
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    // Passes the current device to the view model, then registers a receiver built with this
    // activity and that same view model.
    private fun bindBleReceiver() {
        getViewModel().setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, getViewModel()).register()
    }

    // Picks the analytics event that matches the order type; a null or unlisted type reports
    // nothing. It is called only after a confirmed successful cancel.
    private fun trackCancelEvent() {
        when (orderData?.orderType) {
            OrderType.ORDER_START_TIME -> BuriedPointUtils.reportChargingCountDownOrderStart("cancel")
            OrderType.ORDER_END_TIME -> BuriedPointUtils.reportChargingCountDownOrderEnd("cancel")
            OrderType.ORDER_DEFINE -> BuriedPointUtils.reportChargingDateOrder("cancel")
            else -> {}
        }
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener { finish() }
        cancelButton.setOnClickListener {
            showDialog()
            // cancel-order command for the charging gun
            Ble.getInstance().writeData(BleUtils.hexStringToBytes("55AA100600051200000000"), device.sn)
            // Armed after the write. The result observer cancels it; if no result arrives first,
            // timeOutLogic reports failure.
            timeOutSet()
        }
        editIcon.setOnClickListener {
            // Request code 6 must match the check in onActivityResult, which reloads the edited
            // order.
            ARouter.getInstance().build("/control_center/activities/ChargingGunOrderActivity")
                .withSerializable("order_charging_data", orderData)
                .navigation(this, 6)
        }
        // Either result closes the dialog and stops the timeout. Only success records the event
        // and closes the screen; on failure the screen stays open so the user can try again.
        getViewModel().cancelOrderResultWrap.liveData.observe(this) {
            dismissDialog()
            cancelTimeOut()
            if (it) {
                toastShow(resources.getString(R.string.device_cancel_order_success))
                trackCancelEvent()
                finish()
            } else {
                toastShow(resources.getString(R.string.device_cancel_order_fail))
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        toolbar.setTitleText(resources.getString(R.string.order_task))
        bindBleReceiver()
        // Must be set before refreshOrderInfo, which dereferences the order with !! and throws if
        // the extra is missing.
        orderData = intent.getSerializableExtra("order_charging_data") as OrderChargingData?
        refreshOrderInfo()
    }

    private fun init() {
        toolbar = findViewById(R.id.charging_gun_order_task_toolbar)
        orderTaskLayout = findViewById(R.id.rl_order_task)
        taskIcon = findViewById(R.id.iv_task_icon)
        currentText = findViewById(R.id.tv_task_order_current)
        timeText = findViewById(R.id.tv_task_order_time)
        editIcon = findViewById(R.id.iv_edit_order_task)
        cancelButton = findViewById(R.id.rtv_cancel_order)
    }

    fun getViewModel(): ChargingGunOrderTaskViewModel {
        return viewModelLazy
    }


    // Renders the current with its power and a time line chosen by order type, and hides the edit
    // icon while the gun is charging.
    fun refreshOrderInfo() {
        val current = orderData?.orderCurrent!!
        val voltage = orderData?.orderVoltage!!
        // For example, voltage 220 and current 16 give 3520 / 1000 = 3.52. If the power is not
        // above zero, currentText keeps whatever it already shows.
        val power = Utils.roundFloat(voltage * current / 1000, 2)
        if (power > 0) {
            currentText.text = String.format(
                resources.getString(R.string.current_with_power),
                Utils.trimTrailingZeros(current.toString()),
                Utils.trimTrailingZeros(power.toString())
            )
        }
        // Start and end orders split orderTime into hours and rounded-up minutes. A defined-date
        // order shows its weekday and hour-minute time. Any other type leaves the line empty.
        timeText.text = when (orderData?.orderType) {
            OrderType.ORDER_START_TIME -> {
                val remainingTime = orderData?.orderTime!!
                String.format(
                    resources.getString(R.string.after_time_to_start),
                    TimeUtils.formatHours(remainingTime).toString(),
                    TimeUtils.formatMinutesCeil(remainingTime).toString()
                )
            }
            OrderType.ORDER_END_TIME -> {
                val remainingTime = orderData?.orderTime!!
                String.format(
                    resources.getString(R.string.after_time_to_end),
                    TimeUtils.formatHours(remainingTime).toString(),
                    TimeUtils.formatMinutesCeil(remainingTime).toString()
                )
            }
            OrderType.ORDER_DEFINE -> {
                val remainingTime = orderData?.orderTime!!
                String.format(
                    resources.getString(R.string.date_to_start),
                    TimeUtils.getWeekdayName(remainingTime),
                    TimeUtils.formatTime(remainingTime, TimeUtils.getHourMinutePattern())
                )
            }
            else -> ""
        }
        // Reads the shared charging flag on every refresh, so returning from an edit also
        // re-evaluates it.
        editIcon.visibility = if (DeviceInfoModule.getInstance().chargingGunIsCharging) View.GONE
        else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result for request 6 replaces the order; the cast to a non-null type
            // throws if the data or its extra is missing.
            if (requestCode == 6) {
                orderData =
                    data?.getSerializableExtra("order_charging_data") as OrderChargingData
                refreshOrderInfo()
            }
        }
    }

    // Runs when the armed timeout fires before any cancel result. It is treated as a failed cancel
    // and the screen stays open.
    override fun timeOutLogic() {
        dismissDialog()
        toastShow(resources.getString(R.string.device_cancel_order_fail))
    }
}
