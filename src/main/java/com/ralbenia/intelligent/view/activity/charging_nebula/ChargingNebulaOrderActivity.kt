/*
 * Lets the user book a charging start or stop time for the current device within the next 48 hours
 * and send it to the device. The order arrives as a serializable intent extra, and its type and
 * time are copied into a separate snapshot so later edits can be compared against the original.
 * Picking a time runs two pop-ups in sequence, a date wheel and then an hour-minute picker;
 * confirming writes the new time and type back into the order and redraws the rows. Saving is a
 * two-step exchange through the view model: a current-time send whose result gates the order send,
 * then an order result that hands the order back to the caller. Connection state from two live
 * data sources and from event bus messages decides whether the rows and the save button are
 * usable.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.app.Activity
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
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.util.TimeUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.OrderChargingStationData
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaOrderViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.HourMinutesPopWindow
import com.ralbenia.intelligent.view.widget.InnerSingWheelViewPopWindow
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * Registered under this path so the router can open the screen by name. Callers must supply the
 * order extra that getOrderDataFromIntent reads.
 */
@Route(path = "/control_center/activities/ChargingNebulaOrderActivity")
class ChargingNebulaOrderActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var offlineTipLayout: FrameLayout
    private lateinit var orderTimeText: TextView
    private lateinit var orderStartLayout: RelativeLayout
    private lateinit var startChargingCheckBox: CheckBox
    private lateinit var startChargingText: TextView
    private lateinit var startTimeText: TextView
    private lateinit var orderEndLayout: RelativeLayout
    private lateinit var stopChargingCheckBox: CheckBox
    private lateinit var stopChargingText: TextView
    private lateinit var endTimeText: TextView
    private lateinit var saveButton: RoundTextView

    /**
     * Labeled date options shown on the wheel. They must match tempStartDataList item for item.
     */
    private lateinit var orderStartDataList: ArrayList<String>
    /**
     * Plain date options from the view model. The wheel's selected index is looked up here, so
     * this list must have the same order and length as the labeled list.
     */
    lateinit var tempStartDataList: ArrayList<String>
    /**
     * Epoch millis of the chosen time. It stays -1 until it is restored from the order or
     * confirmed in the picker, and any value not above zero is treated as no choice.
     */
    private var selectedTime: Long = -1
    /**
     * Date part taken from tempStartDataList. It is joined with the picked hour and minute before
     * parsing.
     */
    var selectedDate = ""

    val viewModel by viewModels<ChargingNebulaOrderViewModel>()

    /**
     * The row the user opened. A click handler sets it before the pop-ups, and it is copied into
     * orderData only on confirm.
     */
    private var orderType: OrderType? = null
    /**
     * Time the order had when the screen opened, or -1 when there was none. Save stays disabled
     * while the chosen time equals it.
     */
    private var originalOrderTime: Long = -1
    lateinit var orderData: OrderChargingStationData
    private var dateText: String = ""
    private var timeOfDayText: String = ""

    /**
     * Snapshot of the incoming type and time. It is filled in getIntentData and never edited
     * afterwards, so isOrderChanged can compare it with the edited orderData.
     */
    private var chargingStationData = OrderChargingStationData()
    /**
     * True only when the latest status code seen equals 2.
     */
    private var netConnected = false

    private var currentChooseDate: StringBuilder? = null
    private var timePopWindow: HourMinutesPopWindow? = null

    /**
     * Read from the singleton when the activity object is constructed, which happens before
     * onInitView runs.
     */
    private val currentDevice: HomeAllBean.DevicesDTO = DeviceInfoModule.getInstance().currentDevice

    override fun onInitView(savedInstanceState: Bundle?) {
        // Order matters here. The views must be found before getIntentData sets the toolbar title,
        // and orderData must be loaded before initData and updateViewsEnabled read it.
        init()
        getIntentData()
        initData()
        registerBleReceiver()
        observeViewModel()

        // A status of 2 in either field counts as connected. For example, status 1 with
        // netOnLineStatus 2 still enables the rows.
        netConnected = currentDevice.status == 2 || currentDevice.netOnLineStatus == 2
        updateViewsEnabled()
    }

    private fun getIntentData() {
        toolbar.setTitleText(resources.getString(R.string.order_charging))
        orderData = getOrderDataFromIntent()
        // Copies the incoming values into the snapshot before any edit can touch orderData.
        chargingStationData.orderType = orderData.orderType
        chargingStationData.orderTime = orderData.orderTime
        // Only the two known types restore a time. Any other type leaves selectedTime and the
        // texts at their defaults, so both rows show the placeholder.
        when (orderData.orderType) {
            OrderType.ORDER_START_TIME -> restoreOrderTime(orderData)
            OrderType.ORDER_END_TIME -> restoreOrderTime(orderData)
            else -> Unit
        }
    }

    /**
     * The caller must put this extra. If it is absent, casting null to a non-null type throws and
     * the screen fails to open.
     */
    fun getOrderDataFromIntent(): OrderChargingStationData {
        return intent.getSerializableExtra("order_charging_data") as OrderChargingStationData
    }

    fun restoreOrderTime(orderData: OrderChargingStationData) {
        // A time not above zero means there is no existing order, so originalOrderTime and
        // selectedTime stay -1. For a stored time, dateText gets a weekday name and timeOfDayText
        // gets the hour-minute text that getChargingTimeText splits.
        if (orderData.orderTime > 0) {
            originalOrderTime = orderData.orderTime
            selectedTime = orderData.orderTime
            dateText = TimeUtils.getWeekdayName(orderData.orderTime).toString()
            timeOfDayText = TimeUtils.formatTime(orderData.orderTime, TimeUtils.getHourMinutePattern()).toString()
        }
    }

    private fun observeViewModel() {
        // Both sources write the same flag, so whichever emits last decides whether the screen is
        // usable.
        viewModel.getMqttConnectStateLiveData().observe(this) { state ->
            netConnected = state == 2
            updateViewsEnabled()
        }

        viewModel.getConnectStateLiveData().observe(this) { state ->
            netConnected = state == 2
            updateViewsEnabled()
        }
    }

    private fun init() {
        toolbar = findViewById(R.id.charging_station_order_toolbar)
        offlineTipLayout = findViewById(R.id.fl_charging_station_offline_tip)
        orderTimeText = findViewById(R.id.tv_order_time)
        orderStartLayout = findViewById(R.id.order_start)
        startChargingCheckBox = findViewById(R.id.cb_start_charging)
        startChargingText = findViewById(R.id.tv_start_charging)
        startTimeText = findViewById(R.id.tv_start_time)
        orderEndLayout = findViewById(R.id.order_end)
        stopChargingCheckBox = findViewById(R.id.cb_stop_charging)
        stopChargingText = findViewById(R.id.tv_stop_charging)
        endTimeText = findViewById(R.id.tv_end_time)
        saveButton = findViewById(R.id.rtv_save)
    }

    private fun initData() {
        updateTimeViews()
    }

    private fun updateViewsEnabled() {
        offlineTipLayout.visibility = if (netConnected) View.GONE else View.VISIBLE
        orderStartLayout.isEnabled = netConnected
        orderEndLayout.isEnabled = netConnected
        // Save needs a connection plus a positive order time that differs from the time the screen
        // opened with. For example, reopening a 20:00 order and confirming 20:00 again leaves it
        // disabled. Only isEnabled is set here, not the colors that updateSaveButton applies.
        saveButton.isEnabled = netConnected && orderData.orderTime > 0 && orderData.orderTime != originalOrderTime
    }

    /**
     * Delivered on the main thread, so the view model receives the hex payload on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=" + statusBean.statusCode)
        // The status code is written to both the view model's device and the shared current device
        // so later reads of either agree. It is then handed to setMqttConnectState.
        viewModel.deviceDto?.netOnLineStatus = statusBean.statusCode
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        viewModel.setMqttConnectState(statusBean.statusCode)
    }
    private fun onBackClick(v: View) {
        // Unsaved edits prompt a confirmation. The left button keeps the screen open, and only the
        // right one closes it without saving.
        if (viewModel.isOrderChanged(chargingStationData, orderData)) {
            PopWindowUtils.showContentWithTwoBtns(
                this,
                resources.getString(R.string.str_no),
                resources.getString(R.string.str_yes),
                resources.getString(R.string.exit_without_saving),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onLeftBtnClick() {}
                    override fun onRightBtnClick() {
                        finish()
                    }
                }
            )
        } else {
            finish()
        }
    }

    private fun onStartTimeClick(v: View) {
        // The labeled list fills the wheel, while the plain list is read by index on confirm. With
        // no chosen time, the wheel starts on the first option.
        orderStartDataList = viewModel.getDateOptionsLabeled()
        tempStartDataList = viewModel.getDateOptions()
        val defaultStartTime = if (selectedTime > 0) {
            viewModel.formatDateTime(selectedTime)
        } else {
            orderStartDataList[0]
        }
        // Recorded now so the picker's confirmation knows which row it is filling.
        orderType = OrderType.ORDER_START_TIME
        showWheelPopWindow(
            resources.getString(R.string.order_date),
            "",
            orderStartDataList,
            "",
            defaultStartTime,
            "start_time_pop_window_type",
            resources.getString(R.string.next_step)
        )
    }

    /**
     * Follows the same flow as onStartTimeClick but marks the end row. Both rows share
     * selectedTime as their default.
     */
    private fun onEndTimeClick(v: View) {
        orderStartDataList = viewModel.getDateOptionsLabeled()
        tempStartDataList = viewModel.getDateOptions()
        val defaultEndTime = if (selectedTime > 0) {
            viewModel.formatDateTime(selectedTime)
        } else {
            orderStartDataList[0]
        }
        orderType = OrderType.ORDER_END_TIME
        showWheelPopWindow(
            resources.getString(R.string.order_date),
            "",
            orderStartDataList,
            "",
            defaultEndTime,
            "end_time_pop_window_type",
            resources.getString(R.string.next_step)
        )
    }

    private fun onSaveClick(v: View) {
        // Starts the save exchange, which does nothing while offline.
        initConnectState()
    }

    /**
     * Second result of the save exchange. On success, the edited order is put back into the
     * launching intent under the same key and returned with RESULT_OK. On failure, the screen
     * stays open.
     */
    private fun onSaveResult(result: Boolean) {
        dismissDialog()
        if (result) {
            toastShow(resources.getString(R.string.order_success))
            onOrderSubmitted()
            setResult(Activity.RESULT_OK, intent.putExtra("order_charging_data", orderData))
            finish()
        } else {
            toastShow(R.string.suggest_reopen_device)
        }
    }

    /**
     * First result of the save exchange, answering sendCurrentTime. Only a true result sends the
     * order, passing whether connectState is 2 and whether the order differs from the snapshot. A
     * false result closes the dialog opened in initConnectState.
     */
    private fun onDeviceCheckResult(network: Boolean) {
        if (network) {
            val isChanged = viewModel.isOrderChanged(chargingStationData, orderData)
            viewModel.sendOrderData(orderData, viewModel.connectState == 2, isChanged)
        } else {
            dismissDialog()
            toastShow(R.string.suggest_reopen_device)
        }
    }

    private fun registerBleReceiver() {
        // The device is given to the view model before the receiver is built with that view model.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    private fun showWheelPopWindow(title: String, subTitle: String, listData: ArrayList<String>, unit: String, defaultData: String, type: String, rightContentText: String) {
        InnerSingWheelViewPopWindow(this).setDataList(listData).setType(type).setTitle(title)
            .setSureText(rightContentText).setUnit(unit).setDefaultData(defaultData, subTitle)
            .setOnBtnClickListener(object : InnerSingWheelViewPopWindow.OnBtnClickListener {
                override fun onBtnClick(type: String, selectContent: String?, index: Int) {
                    Logger.d("selectContent=$selectContent")
                    // The index, not the displayed label, selects the date, so the wheel's list
                    // and tempStartDataList must line up.
                    selectedDate = tempStartDataList[index]
                    showHourMinutesPopWindow()
                }
            }).showPopupWindow()
    }

    private fun showHourMinutesPopWindow() {
        val currentTime = System.currentTimeMillis()
        val currentFormatTimeMin = TimeUtils.formatTime(currentTime, TimeUtils.getHourMinutePattern()).toString()
        // The picker opens on the chosen time if there is one, and otherwise on the current hour
        // and minute.
        val defaultSelectTime = if (selectedTime > 0) {
            TimeUtils.formatTime(selectedTime, TimeUtils.getHourMinutePattern()).toString()
        } else {
            currentFormatTimeMin
        }
        timePopWindow = HourMinutesPopWindow(this)
            .setTitle(getString(R.string.str_bs_choose_time))
            .setDefaultTime(defaultSelectTime)
            .setCyclic(false)
            .setShieldTimeZero(false)
            .setAutoDismiss(false)
            .setConfirmListener { time: String ->
                currentChooseDate = StringBuilder(selectedDate).append(" ").append(time)
                // Date and time are joined as "date time" and parsed with the date-minute pattern.
                selectedTime = TimeUtils.parseDateMillis(currentChooseDate.toString(), TimeUtils.getDateMinutePattern())
                val calendar = Date()
                calendar.time = selectedTime
                // The minutes are then set again from the part after the colon, so "08:30" puts 30
                // minutes on the parsed Date. Input without a colon skips every check below, and
                // nothing is stored.
                if (time.contains(":") && time.split(":").size >= 2) {
                    calendar.minutes = time.split(":")[1].toInt()
                    selectedTime = calendar.time
                    Logger.d("current_selected_time_stamp=$selectedTime")
                    Logger.d("current_selected_time_with_min_stamp=" + calendar.time)
                    Logger.d("current_time_stamp=" + System.currentTimeMillis())
                    // A time must lie strictly after now and no more than 172800000 ms ahead. For
                    // example, at 10:00 on Monday, both 09:59 that day and 10:01 on Wednesday are
                    // refused. Auto-dismiss is off, so each refusal leaves the picker open for
                    // another choice.
                    if (calendar.time <= System.currentTimeMillis()) {
                        toastShow(resources.getString(R.string.appointment_time_has_expired))
                        return@setConfirmListener
                    }
                    // 48 hours in milliseconds
                    if (calendar.time > System.currentTimeMillis() + 172800000) {
                        toastShow(resources.getString(R.string.has_exceeded_48_hours))
                        return@setConfirmListener
                    }
                    if (null != timePopWindow && timePopWindow!!.isShowing) {
                        timePopWindow!!.dismiss()
                    }
                    Logger.d("current_choose_date=$currentChooseDate")
                    // Only here do the picked time and the row type reach orderData. orderType is
                    // non-null because a click handler set it before the pop-ups opened.
                    orderData.orderTime = selectedTime
                    dateText = TimeUtils.getWeekdayName(selectedTime).toString()
                    timeOfDayText = TimeUtils.formatTime(selectedTime, TimeUtils.getHourMinutePattern()).toString()
                    orderData.orderType = orderType!!
                    updateTimeViews()
                    // The button lights up only when the time differs from the one the screen
                    // opened with.
                    updateSaveButton(selectedTime != originalOrderTime)
                }
            }
        // A fresh picker is built on every call, so this shows the new instance.
        if (timePopWindow?.isShowing == false) {
            timePopWindow?.showPopupWindow()
        }
    }

    /**
     * Splits the hour-minute text at the colon, so "08:30" gives "08" and "30" to the format
     * string. Text without a colon gives an empty minute.
     */
    fun getChargingTimeText(): String {
        val times = timeOfDayText.split(":")
        return String.format(resources.getString(R.string.charging_time_text), times[0], times.getOrElse(1) { "" })
    }

    /**
     * The row matching the order type is checked and drawn dark with its weekday and time. The
     * other row, or both rows when there is no type, is drawn grey with the choose-time
     * placeholder.
     */
    private fun updateTimeViews() {
        when (orderData.orderType) {
            OrderType.ORDER_START_TIME -> {
                startChargingCheckBox.isChecked = true
                startChargingText.setTextColor(resources.getColor(R.color.c_111113))
                startTimeText.setTextColor(resources.getColor(R.color.c_111113))
                startTimeText.text = dateText + " " + getChargingTimeText()
                stopChargingCheckBox.isChecked = false
                stopChargingText.setTextColor(resources.getColor(R.color.c_b6b6b7))
                endTimeText.setTextColor(resources.getColor(R.color.c_b6b6b7))
                endTimeText.text = resources.getString(R.string.str_bs_choose_time)
            }
            OrderType.ORDER_END_TIME -> {
                startChargingCheckBox.isChecked = false
                startChargingText.setTextColor(resources.getColor(R.color.c_b6b6b7))
                startTimeText.setTextColor(resources.getColor(R.color.c_b6b6b7))
                startTimeText.text = resources.getString(R.string.str_bs_choose_time)
                stopChargingCheckBox.isChecked = true
                stopChargingText.setTextColor(resources.getColor(R.color.c_111113))
                endTimeText.setTextColor(resources.getColor(R.color.c_111113))
                endTimeText.text = dateText + " " + getChargingTimeText()
            }
            else -> {
                startChargingCheckBox.isChecked = false
                startChargingText.setTextColor(resources.getColor(R.color.c_b6b6b7))
                startTimeText.setTextColor(resources.getColor(R.color.c_b6b6b7))
                startTimeText.text = resources.getString(R.string.str_bs_choose_time)
                stopChargingCheckBox.isChecked = false
                stopChargingText.setTextColor(resources.getColor(R.color.c_b6b6b7))
                endTimeText.setTextColor(resources.getColor(R.color.c_b6b6b7))
                endTimeText.text = resources.getString(R.string.str_bs_choose_time)
            }
        }
    }

    /**
     * Sets the colors together with the enabled flag: yellow with dark text when enabled, and grey
     * when not.
     */
    private fun updateSaveButton(isEnabled: Boolean) {
        if (isEnabled) {
            saveButton.delegate.setBackgroundColor(resources.getColor(R.color.c_FFE800))
            saveButton.setTextColor(resources.getColor(R.color.c_111113))
            saveButton.isEnabled = true
        } else {
            saveButton.delegate.setBackgroundColor(resources.getColor(R.color.c_e8e8e8))
            saveButton.setTextColor(resources.getColor(R.color.c_999999))
            saveButton.isEnabled = false
        }
    }

    private fun onOrderSubmitted() {
    }

    private fun initConnectState() {
        // Clicks made while offline do nothing. Once shown, the dialog stays up until
        // onDeviceCheckResult fails or onSaveResult runs.
        if (!netConnected) return
        showDialog()
        viewModel.sendCurrentTime(viewModel.connectState == 2)
    }

    override fun getLayoutId(): Int = R.layout.activity_charging_station_order

    override fun getView(): BaseView<*>? = null

    /**
     * The observers are bound to this activity's lifecycle and drive the two-step save. The
     * current-time result feeds onDeviceCheckResult, and the order result feeds onSaveResult.
     */
    override fun onEvent() {
        toolbar.setBackClickListener { v -> onBackClick(v) }
        orderStartLayout.setOnClickListener { v -> onStartTimeClick(v) }
        orderEndLayout.setOnClickListener { v -> onEndTimeClick(v) }
        saveButton.setOnClickListener { v -> onSaveClick(v) }
        viewModel.getOrderResultWrap().liveData().observe(this) { result -> onSaveResult(result) }
        viewModel.getCurrentStampWrap().liveData().observe(this) { result -> onDeviceCheckResult(result) }
    }
}
