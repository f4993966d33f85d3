/*
 * Shows a charging station's scheduled order and lets the user cancel it. onInitView binds the
 * views, hands the current device to the order-task view model and registers a BLE receiver with
 * that view model. It then reads the order from the launching intent and renders it. MQTT events
 * reach the same view model through the EventBus handler. Cancelling sends a command frame, shows
 * a dialog and starts a timeout, which ends either through the cancelOrderResult observer or
 * through timeOutLogic.
 */
package com.ralbenia.intelligent.view.activity.charging_station

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.util.TimeUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.OrderChargingStationData
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationMainFragmentViewModel
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationOrderTaskViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/ChargingStationOrderTaskActivity")
class ChargingStationOrderTaskActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var rlOrderTask: RelativeLayout
    private lateinit var layoutOrderContent: LinearLayout
    private lateinit var layoutOrderContentNew: LinearLayout
    private lateinit var tvOrderTaskType: TextView
    private lateinit var tvTaskOrderTime: TextView
    private lateinit var tvOrderTaskTypeNew: TextView
    private lateinit var tvTaskOrderTimeNew: TextView
    private lateinit var rtvCancelOrder: RoundTextView
    /**
     * Order being shown. It is set from the launching intent and replaced when a request-code-6
     * result returns; refreshOrderData renders whatever it currently holds.
     */
    private var orderData: OrderChargingStationData? = null
    /**
     * Computed once in onInitView, so later status changes while the screen is open do not affect
     * whether cancelling is allowed.
     */
    private var deviceOnline = false
    /**
     * Taken from DeviceInfoModule when the activity is constructed; its sn and serial address the
     * cancel command.
     */
    private var device: HomeAllBean.DevicesDTO
    /**
     * Receives device data from both MQTT and the BLE receiver and publishes cancelOrderResult;
     * mainViewModel is used here only for its formatting helpers.
     */
    private val orderTaskViewModel by viewModels<ChargingStationOrderTaskViewModel>()
    private val mainViewModel: ChargingStationMainFragmentViewModel by viewModels()

    init {
        this.device = DeviceInfoModule.getInstance().currentDevice
    }

    override fun getView(): BaseView<Any?>? {
        return null
    }

    /**
     * EventBus delivers this on the main thread; only the hex payload is passed on to the view
     * model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        orderTaskViewModel.onMqttData(mqttData.hexData)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run first, because the lateinit views are used by the toolbar title and
        // refreshOrderData; otherwise an UninitializedPropertyAccessException is thrown.
        init()
        toolbar.setTitle(resources.getString(R.string.order_task))
        initBleReceiver()

        orderData =
            intent.getSerializableExtra("order_charging_data") as OrderChargingStationData?
        refreshOrderData()

        // The device counts as online if either status field equals 2, so status 0 with
        // netOnLineStatus 2 still allows cancelling.
        deviceOnline = device.status == 2 || device.netOnLineStatus == 2
    }

    private fun initBleReceiver() {
        orderTaskViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(
            this,
            orderTaskViewModel
        ).register()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 6 replaces the order; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 6) {
            orderData =
                data?.getSerializableExtra("order_charging_data") as OrderChargingStationData
            refreshOrderData()
        }
    }

    /**
     * Shows exactly one of the two layouts. Time-slot orders get a time range and a frequency
     * line; every other type gets the weekday with hour and minute.
     */
    private fun refreshOrderData() {
        Logger.d("showOrderData $orderData")
        if (orderData?.orderType == OrderType.ORDER_TIME_SLOT) {
            layoutOrderContent.visibility = View.GONE
            layoutOrderContentNew.visibility = View.VISIBLE
            tvOrderTaskTypeNew.text = resources.getString(R.string.order_charging) + " : " +
                    mainViewModel.formatTimeRange(orderData?.orderStartTime, orderData?.orderEndTime)
            tvTaskOrderTimeNew.text = mainViewModel.formatChargingFrequency(
                this, orderData?.frequency!!
            ).toString()
        } else {
            layoutOrderContent.visibility = View.VISIBLE
            layoutOrderContentNew.visibility = View.GONE
            val time = TimeUtils.formatTime(orderData?.orderTime!!, TimeUtils.getHourMinutePattern())
            // The formatted time is split on ":" to fill the template's hour and minute; for
            // example "07:30" gives "07" and "30". If formatTime returns null, 0 is used for both.
            val split = time?.split(":")
            val orderTime = String.format(
                resources.getString(R.string.order_week_with_time),
                TimeUtils.getWeekdayName(orderData?.orderTime!!),
                split?.get(0) ?: 0,
                split?.get(1) ?: 0
            )
            // Order types other than start or end leave the label empty.
            var orderTypeName = ""
            if (orderData?.orderType == OrderType.ORDER_START_TIME) {
                orderTypeName = resources.getString(R.string.order_start)
            } else if (orderData?.orderType == OrderType.ORDER_END_TIME) {
                orderTypeName = resources.getString(R.string.order_end)
            }
            tvOrderTaskType.text = orderTypeName
            tvTaskOrderTime.text = orderTime
        }
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener {
            closeActivity()
        }
        rtvCancelOrder.setOnClickListener {
            onCancelOrderClicked()
        }
        // Observed with this activity as owner, so results are only handled while the activity is
        // at least started.
        orderTaskViewModel.cancelOrderResult.asLiveData().observe(this) {
            onCancelOrderResult(it)
        }
    }

    private fun closeActivity() {
        finish()
    }

    private fun onCancelOrderClicked() {
        // On an offline device the click does nothing: no dialog and no message.
        if (!deviceOnline) {
            return
        }
        // Opened before sending; both timeOutLogic and onCancelOrderResult dismiss it.
        showDialog()
        // Cancel-order command frame sent to the charging station
        ChargingStationDataSendManager.sendMessage(
            orderTaskViewModel.connectState == 2,
            device.sn,
            "55AA100600051200000000",
            device.serial
        )
        // If the timer fires before a result arrives, timeOutLogic reports the failure.
        timeOutSet()
    }

    /**
     * Uses the same failure toast as a negative result, but leaves the screen open.
     */
    override fun timeOutLogic() {
        dismissDialog()
        toastShow(resources.getString(R.string.device_cancel_order_fail))
    }

    private fun onCancelOrderResult(result: Boolean) {
        dismissDialog()
        // Stops the pending timer so it cannot later show a failure toast after a result has
        // already arrived.
        cancelTimeOut()
        if (result) {
            toastShow(resources.getString(R.string.device_cancel_order_success))
            // Only success closes the screen; after a failure the user can try again.
            finish()
        } else {
            toastShow(resources.getString(R.string.device_cancel_order_fail))
        }
    }

    private fun init() {
        toolbar = findViewById(R.id.charging_station_order_task_toolbar)
        rlOrderTask = findViewById(R.id.rl_order_task)
        layoutOrderContent = findViewById(R.id.layout_order_content)
        layoutOrderContentNew = findViewById(R.id.layout_order_content_new)
        tvOrderTaskType = findViewById(R.id.tv_order_task_type)
        tvTaskOrderTime = findViewById(R.id.tv_task_order_time)
        rtvCancelOrder = findViewById(R.id.rtv_cancel_order)
        tvOrderTaskTypeNew = findViewById(R.id.tv_order_task_type_new)
        tvTaskOrderTimeNew = findViewById(R.id.tv_task_order_time_new)
    }

    override fun getLayoutId(): Int = R.layout.activity_charging_station_order_task
}
