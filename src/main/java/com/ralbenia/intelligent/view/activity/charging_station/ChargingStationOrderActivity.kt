/*
 * Lets the user schedule a charging station to start or stop charging at a chosen time within the
 * next 48 hours, then sends that order to the device. The order arrives as a serializable intent
 * extra. Its type and time are copied into a baseline, and edits go into orderData, which the save
 * button and the back prompt compare with that baseline through the view model. A time is chosen
 * in two steps, a date wheel and then an hour-minute picker, and the result is range-checked
 * before it is stored. Saving first sends a query and sends the configuration only after the view
 * model's currentStamp reports success, while online state comes from the device record, the local
 * connection and MQTT status events.
 */
package com.ralbenia.intelligent.view.activity.charging_station

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.util.TimeUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.OrderChargingStationData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationOrderViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.HourMinutesPopWindow
import com.ralbenia.intelligent.view.widget.InnerSingWheelViewPopWindow
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 充电桩预约充电界面
 */
@Route(path = "/control_center/activities/ChargingStationOrderActivity")
class ChargingStationOrderActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var offlineTipLayout: FrameLayout
    private lateinit var orderTimeText: TextView
    private lateinit var startLayout: RelativeLayout
    private lateinit var startCheckBox: CheckBox
    private lateinit var startChargingText: TextView
    private lateinit var startTimeText: TextView
    private lateinit var endLayout: RelativeLayout
    private lateinit var stopCheckBox: CheckBox
    private lateinit var stopChargingText: TextView
    private lateinit var endTimeText: TextView
    private lateinit var saveButton: RoundTextView

    /**
     * Kept in a field so the confirm listener can dismiss the picker itself, since the picker is
     * built with auto-dismiss off.
     */
    var timePopWindow: HourMinutesPopWindow? = null
    /**
     * The order being edited. It starts as the intent's object and is returned as the result extra
     * after a successful save.
     */
    lateinit var orderData: OrderChargingStationData
    val viewModel: ChargingStationOrderViewModel by viewModels()

    var originalTime: Long = -1
    /**
     * Epoch milliseconds of the chosen time, or -1 before one is set. The pickers use it as their
     * default only when it is above zero.
     */
    var selectedTime: Long = -1
    /**
     * The row that opened the pickers. It becomes orderData.orderType only after a time passes
     * validation.
     */
    var selectedOrderType: OrderType? = null
    /**
     * Date string read from orderStartDataListTemp at the wheel's selected index, later joined
     * with the picked time and parsed.
     */
    var selectedDate = ""
    /**
     * Weekday name of the order time, shown before the formatted clock time in the active row.
     */
    var startDate = ""
    /**
     * Hour and minute text in the pattern from TimeUtils.getHourMinutePattern, which
     * formatChargingTime splits on the colon.
     */
    var timeText = ""
    private var dateBuilder = StringBuilder()
    var isDeviceOnline = false
    /**
     * Labels shown on the date wheel. orderStartDataListTemp holds the matching date strings at
     * the same indices, so the two lists must keep the same length and order.
     */
    lateinit var orderStartDataList: ArrayList<String>
    lateinit var orderStartDataListTemp: ArrayList<String>

    /**
     * Callers must pass the extra under this key, because the cast to a non-null type has no
     * fallback.
     */
    private fun getIntentOrderData(): OrderChargingStationData {
        return intent.getSerializableExtra("order_charging_data") as OrderChargingStationData
    }

    /**
     * Baseline for change detection. It is a separate object with the type and time copied in, so
     * later edits to orderData do not alter it.
     */
    private var initialOrderData: OrderChargingStationData = OrderChargingStationData()
    private fun getIntentData() {
        toolbar.setTitle(resources.getString(com.ralbenia.intelligent.R.string.order_charging))

        orderData = getIntentOrderData()
        initialOrderData.orderType = orderData.orderType
        initialOrderData.orderTime = orderData.orderTime
        // Both timed types load the same way. Any other type leaves the time fields at their
        // defaults, so both rows show the choose-time prompt.
        when (orderData.orderType) {
            OrderType.ORDER_START_TIME -> {
                applyOrderData(orderData)
            }

            OrderType.ORDER_END_TIME -> {
                applyOrderData(orderData)
            }

            else -> {
                //NONE
            }
        }
    }


    override fun getLayoutId(): Int = com.ralbenia.intelligent.R.layout.activity_charging_station_order

    override fun getView(): BaseView<*>? = null

    /**
     * Order matters here. Views must be bound before the title is set and before updateOrderTypeUi
     * writes to them, and registerBleReceiver sets the view model's deviceDto before it is read
     * below.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        getIntentData()
        initData()
        registerBleReceiver()
        observeViewModel()
        val deviceDto = viewModel.deviceDto
        // The device counts as online when either its status or its network online status is 2. A
        // missing device record counts as offline.
        isDeviceOnline = deviceDto != null && (
                deviceDto.status == 2 ||
                        deviceDto.netOnLineStatus == 2
                )
        updateViewState()
    }

    private fun init() {
        toolbar = findViewById(com.ralbenia.intelligent.R.id.charging_station_order_toolbar)
        offlineTipLayout = findViewById(com.ralbenia.intelligent.R.id.fl_charging_station_offline_tip)
        orderTimeText = findViewById(com.ralbenia.intelligent.R.id.tv_order_time)
        startLayout = findViewById(com.ralbenia.intelligent.R.id.order_start)
        startCheckBox = findViewById(com.ralbenia.intelligent.R.id.cb_start_charging)
        startChargingText = findViewById(com.ralbenia.intelligent.R.id.tv_start_charging)
        startTimeText = findViewById(com.ralbenia.intelligent.R.id.tv_start_time)
        endLayout = findViewById(com.ralbenia.intelligent.R.id.order_end)
        stopCheckBox = findViewById(com.ralbenia.intelligent.R.id.cb_stop_charging)
        stopChargingText = findViewById(com.ralbenia.intelligent.R.id.tv_stop_charging)
        endTimeText = findViewById(com.ralbenia.intelligent.R.id.tv_end_time)
        saveButton = findViewById(com.ralbenia.intelligent.R.id.rtv_save)
    }

    private fun initData() {
        updateOrderTypeUi()
    }

    private fun observeViewModel() {
        // The MQTT and the local connection state both write the same flag. Neither update marks
        // the device offline while the other link is connected.
        viewModel.getMqttConnectStateLiveData().observe(this) { state ->
            isDeviceOnline = state == 2 || viewModel.connectState == 2
            updateViewState()
        }
        viewModel.getConnectStateLiveData().observe(this) { state ->
            isDeviceOnline = state == 2 || viewModel.getMqttConnectState() == 2
            updateViewState()
        }
    }

    /**
     * When offline, both rows are disabled and the tip is shown. Save also needs the order to
     * differ from the baseline.
     */
    private fun updateViewState() {
        offlineTipLayout.visibility = if (!isDeviceOnline) View.VISIBLE else View.GONE
        startLayout.isEnabled = isDeviceOnline
        endLayout.isEnabled = isDeviceOnline
        saveButton.isEnabled = isDeviceOnline && viewModel.isOrderChanged(initialOrderData, orderData)
    }

    private fun applyOrderData(orderData: OrderChargingStationData) {
        // A time of zero or less leaves selectedTime at -1 and the text fields empty, so the
        // pickers fall back to the first date option and the current time.
        if (orderData.orderTime > 0) {
            originalTime = orderData.orderTime
            selectedTime = orderData.orderTime
            startDate = TimeUtils.getWeekdayName(orderData.orderTime).toString()
            timeText = TimeUtils.formatTime(orderData.orderTime, TimeUtils.getHourMinutePattern()).toString()
        }
    }

    private fun registerBleReceiver() {
        // The current device from DeviceInfoModule is handed to the view model, and the receiver
        // is constructed with that same view model.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener {
            val changed = viewModel.isOrderChanged(initialOrderData, orderData)
            if (changed) {
                // Leaving with unsaved edits asks for confirmation, and the popup's callback
                // finishes the activity.
                BasePopWindowManager.showFullContentSinglePopup(
                    this,
                    resources.getString(com.ralbenia.intelligent.R.string.exit_without_saving),
                    null,
                    resources.getString(com.ralbenia.intelligent.R.string.str_no),
                    resources.getString(com.ralbenia.intelligent.R.string.str_yes)
                ) {
                    finish()
                }
            } else {
                finish()
            }
        }
        startLayout.setOnClickListener {
            // Both lists are rebuilt on every tap, right before the wheel opens, so the index the
            // wheel returns matches the date strings read in its click listener.
            orderStartDataList = viewModel.getDateOptions()
            orderStartDataListTemp = viewModel.getDateTimestamps()
            // The default wheel entry is the saved time formatted by the view model, or the first
            // option when no time is set, so the options list must not be empty.
            val startData =
                if (selectedTime > 0) viewModel.formatOrderTime(selectedTime) else orderStartDataList[0]
            // The row's type is only pending here. orderData keeps its old type until a valid time
            // is confirmed.
            selectedOrderType = OrderType.ORDER_START_TIME
            showWheelPopWindow(
                resources.getString(com.ralbenia.intelligent.R.string.order_date),
                "",
                orderStartDataList,
                "",
                startData,
                "start_time_pop_window_type",
                resources.getString(com.ralbenia.intelligent.R.string.next_step)
            )
        }
        // Follows the same flow as the start row and differs only in the pending type and the pop
        // window type key.
        endLayout.setOnClickListener {
            orderStartDataList = viewModel.getDateOptions()
            orderStartDataListTemp = viewModel.getDateTimestamps()
            val endData =
                if (selectedTime > 0) viewModel.formatOrderTime(selectedTime) else orderStartDataList[0]
            selectedOrderType = OrderType.ORDER_END_TIME
            showWheelPopWindow(
                resources.getString(com.ralbenia.intelligent.R.string.order_date),
                "",
                orderStartDataList,
                "",
                endData,
                "end_time_pop_window_type",
                resources.getString(com.ralbenia.intelligent.R.string.next_step)
            )
        }
        saveButton.setOnClickListener {
            saveOrder()
        }
        // Final step of saving. Success closes the progress dialog, returns the edited order as
        // RESULT_OK and finishes. Failure keeps the screen open with a suggestion to reopen the
        // device.
        viewModel.orderResult.liveData.observe(this) {
            dismissDialog()
            if (it) {
                toastShow(resources.getString(com.ralbenia.intelligent.R.string.order_success))
                onSaveFinished()
                setResult(
                    RESULT_OK,
                    intent.putExtra("order_charging_data", orderData)
                )
                finish()
            } else {
                toastShow(R.string.suggest_reopen_device)
            }
        }
        // Reply to the query sent by saveOrder. On success the configuration is sent with two
        // flags: whether the local connection state is 2, and whether the order differs from the
        // baseline.
        viewModel.currentStamp.liveData.observe(this) {
            if (it) {
                viewModel.sendOrderConfig(
                    orderData,
                    viewModel.connectState == 2,
                    viewModel.isOrderChanged(initialOrderData, orderData)
                )
            } else {
                dismissDialog()
                toastShow(R.string.suggest_reopen_device)
            }
        }
    }

    private fun saveOrder() {
        // Nothing is sent while offline. The dialog opened here is closed by the currentStamp or
        // orderResult observer.
        if (!isDeviceOnline) return
        showDialog()
        viewModel.sendOrderQuery(
            (viewModel.connectState == 2)
        )
    }

    /**
     * Raw hex payloads from MQTT are forwarded to viewModel.onMqttData on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=" + statusBean.statusCode)
        // The status code is written to both device records, so later reads of deviceDto or the
        // module's current device see the same value. It is then passed to the view model as the
        // MQTT state.
        viewModel.deviceDto?.setNetOnLineStatus(statusBean.statusCode)
        DeviceInfoModule.getInstance().currentDevice.setNetOnLineStatus(statusBean.statusCode)
        viewModel.setMqttConnectState(statusBean.statusCode)
    }

    private fun onSaveFinished() {}

    /**
     * 显示日期选择
     */
    private fun showWheelPopWindow(
        title: String, content: String,
        dateData: ArrayList<String>,
        timeData: String,
        content2: String,
        popWindowType: String,
        rightBtnContent: String
    ) {
        InnerSingWheelViewPopWindow(this)
            .setDataList(dateData)
            .setType(popWindowType)
            .setTitle(title)
            .setSureText(rightBtnContent)
            .setUnit(timeData)
            .setDefaultData(content2, content)
            .setOnBtnClickListener(object : InnerSingWheelViewPopWindow.OnBtnClickListener {
                override fun onBtnClick(
                    popWindowType: String,
                    selectContent: String?,
                    selectPos: Int
                ) {
                    Logger.d("selectContent=$selectContent")
                    // The wheel reports a position, and that position picks the matching date
                    // string rather than the displayed label. The time picker then opens.
                    selectedDate = orderStartDataListTemp[selectPos]
                    showTimePopWindow()
                }
            }
            ).showPopupWindow()
    }

    private fun showTimePopWindow() {
        val currentTimeText = TimeUtils.formatTime(
            System.currentTimeMillis(),
            TimeUtils.getHourMinutePattern()
        ).toString()
        // The default time is the chosen time when one exists, otherwise the current hour and
        // minute.
        val content2 = if (selectedTime > 0)  TimeUtils.formatTime(selectedTime,
            TimeUtils.getHourMinutePattern()).toString() else currentTimeText
        // Auto-dismiss is off, so a rejected choice leaves the picker open for another try.
        timePopWindow = HourMinutesPopWindow(this).setTitle(getString(com.ralbenia.intelligent.R.string.str_bs_choose_time))
                .setDefaultTime(content2).setCyclic(false)
            .setAutoDismiss(false)
            .setConfirmListener { time ->
                dateBuilder = StringBuilder()
                // The date string and the picked time, joined by a space, must match
                // TimeUtils.getDateMinutePattern for the parse to give the intended moment.
                dateBuilder.append(selectedDate).append(" ").append(time)
                selectedTime = TimeUtils.parseDateMillis(dateBuilder.toString(), TimeUtils.getDateMinutePattern())
                val calendarTmp = Date()
                calendarTmp.time = (selectedTime)
                if (time.contains(":") && time.split(":").size >= 2) {
                    // The minute from the picked text is written onto the parsed time again,
                    // replacing whatever minute the parse produced.
                    calendarTmp.minutes = time.split(":")[1].toInt()
                    selectedTime = calendarTmp.time
                    Logger.d("current_selected_time_stamp=$selectedTime")
                    Logger.d("current_selected_time_with_min_stamp=" + calendarTmp.time)
                    Logger.d("current_time_stamp=" + System.currentTimeMillis())
                    // The valid window is strictly after now and at most 48 hours ahead, where
                    // 1000*60*60*48 = 172,800,000 ms. For example, with now at 10:00, a choice of
                    // 10:00 today is rejected as expired, and 10:01 two days later is rejected as
                    // too far.
                    if (calendarTmp.time <= System.currentTimeMillis()) {
                        toastShow(resources.getString(com.ralbenia.intelligent.R.string.appointment_time_has_expired))
                        return@setConfirmListener
                    } else if (calendarTmp.time > System.currentTimeMillis() + 1000 * 60 * 60 * 48) {
                        toastShow(resources.getString(com.ralbenia.intelligent.R.string.has_exceeded_48_hours))
                        return@setConfirmListener
                    } else {
                        if (null != timePopWindow && timePopWindow?.isShowing == true) {
                            timePopWindow?.dismiss()
                        }
                        Logger.d("current_choose_date=$dateBuilder")
                        // orderData is written only here, after validation. selectedTime was
                        // already updated above, so a rejected time still becomes the picker
                        // default next time.
                        orderData.orderTime = selectedTime
                        startDate = TimeUtils.getWeekdayName(selectedTime).toString()
                        timeText = TimeUtils.formatTime(
                            selectedTime,
                            TimeUtils.getHourMinutePattern()
                        ).toString()
                        orderData.orderType = selectedOrderType!!
                        updateOrderTypeUi()
                        // Save is enabled only when the order differs from the one loaded from
                        // the intent.
                        updateSaveButton(viewModel.isOrderChanged(initialOrderData, orderData))
                    }
                }
            }
        if (timePopWindow?.isShowing == false) {
            timePopWindow?.showPopupWindow()
        }
    }

    /**
     * At most one row is highlighted, showing the weekday and time, while the other shows the
     * choose-time prompt. With no timed type, both rows show the prompt.
     */
    private fun updateOrderTypeUi() {
        if (orderData.orderType == OrderType.ORDER_START_TIME) {
            startCheckBox.isChecked = true
            startChargingText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_111113))
            startTimeText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_111113))
            startTimeText.text = "$startDate ${formatChargingTime()}"
            stopCheckBox.isChecked = false
            stopChargingText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_b6b6b7))
            endTimeText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_b6b6b7))
            endTimeText.text = resources.getString(com.ralbenia.intelligent.R.string.str_bs_choose_time)
        } else if (orderData.orderType == OrderType.ORDER_END_TIME) {
            startCheckBox.isChecked = false
            startChargingText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_b6b6b7))
            startTimeText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_b6b6b7))
            startTimeText.text = resources.getString(com.ralbenia.intelligent.R.string.str_bs_choose_time)
            stopCheckBox.isChecked = true
            stopChargingText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_111113))
            endTimeText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_111113))
            endTimeText.text = "$startDate ${formatChargingTime()}"
        } else {
            startCheckBox.isChecked = false
            startChargingText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_b6b6b7))
            startTimeText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_b6b6b7))
            startTimeText.text = resources.getString(com.ralbenia.intelligent.R.string.str_bs_choose_time)
            stopCheckBox.isChecked = false
            stopChargingText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_b6b6b7))
            endTimeText.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_b6b6b7))
            endTimeText.text = resources.getString(com.ralbenia.intelligent.R.string.str_bs_choose_time)
        }
    }

    /**
     * Sets the colors as well as the enabled state, whereas updateViewState only toggles
     * isEnabled.
     */
    private fun updateSaveButton(enable: Boolean) {
        if (enable) {
            saveButton.delegate.setBackgroundColor(resources.getColor(com.ralbenia.intelligent.R.color.c_FFE800))
            saveButton.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_111113))
            saveButton.isEnabled = true
        } else {
            saveButton.delegate.setBackgroundColor(resources.getColor(com.ralbenia.intelligent.R.color.c_e8e8e8))
            saveButton.setTextColor(resources.getColor(com.ralbenia.intelligent.R.color.c_999999))
            saveButton.isEnabled = false
        }
    }

    private fun formatChargingTime(): String {
        // timeText without a colon, such as when no time is set, gives an empty string. Otherwise
        // its hour and minute parts fill the charging_time_text format.
        val timeParts = timeText.split(":")
        if (timeParts.size < 2) return ""
        // For example, a timeText of "08:30" fills the format with "08" and "30".
        return String.format(
            resources.getString(com.ralbenia.intelligent.R.string.charging_time_text),
            timeParts[0],
            timeParts[1]
        )
    }
}
