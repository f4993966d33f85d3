/*
 * Lets the user edit a charging-gun appointment: the charging current plus one timing mode, which
 * is a start time, an end time or a dated time. The order arrives in the "order_charging_data"
 * intent extra and becomes orderData, and its fields are copied into pendingOrderData as the
 * baseline for change checks. Each picker writes into orderData, refreshes its text and recolors
 * the save button. Saving a dated order first asks the view model for a time sync and sends the
 * update from the sync observer; other types call sendOrderModify directly. On success the edited
 * order is returned with RESULT_OK.
 */
package com.ralbenia.intelligent.view.activity.charging_gun

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.util.TimeUtils
import com.base.module_common.util.Utils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.OrderChargingData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_gun.viewmodel.ChargingGunOrderViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.HourMinutesPopWindow
import com.ralbenia.intelligent.view.widget.InnerSingWheelViewPopWindow
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import java.util.Date

/**
 * ARouter opens this screen by this path, and the caller must put an OrderChargingData under
 * "order_charging_data", since getIntentOrderData casts it without a fallback.
 */
@Route(path = "/control_center/activities/ChargingGunOrderActivity")
class ChargingGunOrderActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var chargingGunOrderToolbar: ComToolBar
    private lateinit var rlCurrent: RelativeLayout
    private lateinit var tvCurrent: TextView
    private lateinit var tvOrderTime: TextView
    private lateinit var orderStart: RelativeLayout
    private lateinit var tvStartTime: TextView
    private lateinit var orderEnd: RelativeLayout
    private lateinit var tvEndTime: TextView
    private lateinit var orderDefine: RelativeLayout
    private lateinit var tvDefineTime: TextView
    private lateinit var groupOrderCountDown: Group
    private lateinit var groupOrderDate: Group
    private lateinit var rtvSave: RoundTextView
    /**
     * The same view model instance is handed to CommBleBroadcastReceiver in initBle, and the two
     * result wrappers observed in onEvent belong to it.
     */
    private val viewModel: ChargingGunOrderViewModel by viewModels()

    /**
     * 原始电流值
     */
    private var originalCurrent = -1F

    /**
     * 用户当前选择的电流值
     */
    private var currentSelected = -1F

    /**
     * 电压
     */
    private var voltage = -1F

    /**
     * 功率
     */
    private var power = -1F

    /**
     * 初始化时的开始时间，时间戳
     */
    private var startTimeStamp = -1L

    /**
     * 开始时间，选择之后
     */
    private var startTime = -1L

    /**
     * 开始时间拼接之后的内容,用于弹窗显示问题
     */
    private var startTimeStr = "00:00"

    /**
     * 初始化时的结束时间，时间戳
     */
    private var endTimeStamp = -1L

    /**
     * 结束时间，选择之后
     */
    private var endTime = -1L

    /**
     * 结束时间拼接之后的内容,用于弹窗显示问题
     */
    private var endTimeStr = "00:00"

    /**
     * 初始化时的定时日期，时间戳
     */
    private var defineTimeOriginal = -1L

    /**
     * 定时日期，选择之后
     */
    private var defineTime = -1L

    /**
     * 定时日期拼接之后的内容
     */
    private lateinit var dateTimeBuilder: StringBuilder

    /**
     * 日期
     */
    private var dateText = ""

    /**
     * weekday
     */
    private var defineDateStr = ""

    /**
     * 定时时间
     */
    private var defineTimeStr = ""

    /**
     * 时间戳弹窗
     */
    private var hourMinutesPopWindow: HourMinutesPopWindow? = null

    /**
     * Filled once by initList and used as the wheel options of the current picker; each entry must
     * parse as a Float, because the pick is converted with toFloat.
     */
    private lateinit var currentList: ArrayList<String>

    /**
     * 数据
     */
    private lateinit var orderData: OrderChargingData

    /**
     * 原始数据
     */
    private var pendingOrderData = OrderChargingData()

    /**
     * Hour and minute parts that refreshTimeText formats for the start and end modes; set from the
     * intent in getIntentData and again after every start or end pick.
     */
    private var hourStr = ""
    private var minuteStr = ""
    /**
     * Wires every click listener and both LiveData observers; it reads orderData and the views, so
     * it depends on onInitView having filled them.
     */
    override fun onEvent() {
        chargingGunOrderToolbar.setBackClickListener {
            // Leaving with unsaved changes asks for confirmation; only the right button finishes,
            // and the left one does nothing in this listener.
            if (viewModel.isOrderChanged(pendingOrderData, orderData)) {
                PopWindowUtils.showContentWithTwoBtns(this, resources.getString(R.string.str_no), resources.getString(R.string.str_yes), resources.getString(R.string.exit_without_saving), object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onLeftBtnClick() {
                    }

                    override fun onRightBtnClick() {
                        finish()
                    }
                })
            } else {
                finish()
            }
        }

        // The picker default is the current truncated to an integer string, so 16.0 is shown
        // preselected as "16".
        rlCurrent.setOnClickListener {
            // 电流
            showWheelPopWindowWith(
                resources.getString(R.string.str_electricity),
                typePopWindow = TYPE_POP_WINDOW_CURRENT,
                listData = currentList,
                unit = "A",
                defaultData = currentSelected.toInt().toString()
            )
        }

        orderStart.setOnClickListener {
            // 开始时间
            HourMinutesPopWindow(this)
                .setTitle(getString(R.string.str_bs_choose_time))
                .setDefaultTime(startTimeStr)
                .setCyclic(false)
                .setShieldTimeZero(true)
                .setConfirmListener { time ->
                    startTimeStr = time
                    // The picked "HH:mm" text is converted by TimeUtils into the number stored as
                    // startTime and sent as orderTime.
                    startTime = TimeUtils.parseHoursMinutesToSeconds(time)
                    Logger.d("startTimeStr=$time    startTime=$startTime")
                    hourStr = TimeUtils.formatHours(startTime).toString()
                    minuteStr = TimeUtils.formatMinutesCeil(startTime).toString()
                    // An order holds only one countdown time, so choosing a start clears the end
                    // values, and refreshTimeText then blanks the end text.
                    endTimeStr = ""
                    endTime = -1L
                    orderData.orderTime = startTime
                    orderData.orderType = OrderType.ORDER_START_TIME
                    refreshTimeText()
                    // The button state here depends only on the time; if the order came in as an
                    // end-time order, startTimeStamp stays -1, so any pick enables saving.
                    setSaveEnabled(startTime != startTimeStamp)
                }.showPopupWindow()
        }

        // Mirror of the start picker: it sets the end time and clears the start values.
        orderEnd.setOnClickListener {
            // 结束时间
            HourMinutesPopWindow(this)
                .setTitle(getString(R.string.str_bs_choose_time))
                .setDefaultTime(endTimeStr)
                .setCyclic(false)
                .setShieldTimeZero(true)
                .setConfirmListener { time ->
                    endTimeStr = time
                    endTime = TimeUtils.parseHoursMinutesToSeconds(time)
                    hourStr = TimeUtils.formatHours(endTime).toString()
                    minuteStr = TimeUtils.formatMinutesCeil(endTime).toString()
                    Logger.d("endTimeStr=$time    endTime=$endTime")
                    startTimeStr = ""
                    startTime = -1L
                    orderData.orderTime = endTime
                    orderData.orderType = OrderType.ORDER_END_TIME
                    refreshTimeText()
                    // Compared with endTimeStamp, which holds -1 unless the incoming order was an
                    // end-time order.
                    setSaveEnabled(endTime != endTimeStamp)
                }.showPopupWindow()

        }

        // Both lists are rebuilt each time the picker opens; the labels are shown, and the values
        // list is read by the same wheel position once a row is picked.
        orderDefine.setOnClickListener {
            // 定义时日期
            orderStartDataList = viewModel.buildDateLabels()
            orderStartDataListTemp = viewModel.buildDateValues()
            // An existing dated time is preselected in its formatted form, otherwise the first
            // label; an empty label list would fail here.
            val defaultData =if (defineTime > 0L)viewModel.formatDateTime(defineTime) else orderStartDataList[0]
            showWheelPopWindowWith(
                resources.getString(R.string.appointment_start_date),
                typePopWindow = TYPE_POP_WINDOW_ORDER,
                listData = orderStartDataList,
                unit = "",
                defaultData = defaultData, rightContentText = resources.getString(R.string.next_step)
            )
        }

        // 储存按钮
        rtvSave.setOnClickListener {

            submitOrder()

        }

        // Fires after the final send; the loading dialog is closed in both outcomes.
        viewModel.getOrderResultWrap().liveData.observe(this) {
            dismissDialog()
            if (it) {
                toastShow(resources.getString(R.string.order_success))
                trackOrderStart()
                // 启动时直接关闭前一页
                val activityToFinish = AppManager.getInstance().findActivity(OrderChargingTypeChooseActivity::class.java)
                AppManager.getInstance().finishActivity(activityToFinish)
                // The result uses the same extra key as the input, so the caller reads back the
                // edited order.
                setResult(Activity.RESULT_OK, intent.putExtra("order_charging_data", orderData))
                finish()
            } else {
                toastShow(resources.getString(R.string.order_fail))
            }
        }
        // Second step of a dated save: only after a successful time sync is the order itself sent;
        // on failure the dialog is closed and nothing is sent.
        viewModel.getCurrentStampWrap().liveData.observe(this) {
            if (it) {
                viewModel.sendOrderTimeUpdate(
                    orderData = orderData,
                    isModifyCurrent = currentSelected != originalCurrent,
                    isModifyTime = viewModel.isOrderChanged(pendingOrderData, orderData)
                )
            } else {
                dismissDialog()
            }
        }
    }

    private fun submitOrder() {
        // Booking is refused while the gun is charging, before any dialog or command.
        if (DeviceInfoModule.getInstance().chargingGunIsCharging) {
            toastShow(resources.getString(R.string.unable_to_make_an_appointment))
            return
        }

        showDialog()

         // Dated orders take the two-step path through sendTimeSync and the current-stamp
         // observer; start and end orders are sent at once.
         if (orderData.orderType == OrderType.ORDER_DEFINE) {
            // 如果是定时，要先对时
             viewModel.sendTimeSync()
        } else {
             viewModel.sendOrderModify(
                 orderData = orderData,
                 isModifyCurrent = currentSelected != originalCurrent,
                 isModifyTime = viewModel.isOrderChanged(pendingOrderData, orderData)
             )
        }
    }

    /**
     * Reports the started booking to the tracking event that matches the order type; other types
     * report nothing.
     */
    private fun trackOrderStart() {
        orderData?.let {
            when (it.orderType) {
                OrderType.ORDER_START_TIME -> BuriedPointUtils.reportChargingCountDownOrderStart("start")
                OrderType.ORDER_END_TIME -> BuriedPointUtils.reportChargingCountDownOrderEnd("start")
                OrderType.ORDER_DEFINE -> BuriedPointUtils.reportChargingDateOrder("start")
                else -> {}
            }
        }
    }

    /**
     * Parallel lists built by the dated picker: labels for display and values for building the
     * date string, matched by position.
     */
    private lateinit var orderStartDataList: ArrayList<String>
    private lateinit var orderStartDataListTemp: ArrayList<String>

    /**
     * Shared builder for both wheel popups; typePopWindow is returned to the callback as type,
     * which tells a current pick from a date pick.
     */
    private fun showWheelPopWindowWith(title: String, subTitle: String = "", listData: ArrayList<String>, unit: String, defaultData: String, typePopWindow: String, rightContentText: String = ""
    ) {
        InnerSingWheelViewPopWindow(this)
            .setDataList(listData)
            .setType(typePopWindow)
            .setTitle(title)
            .setSureText(rightContentText)
            .setUnit(unit)
            .setDefaultData(defaultData, subTitle)
            .setOnBtnClickListener(object : InnerSingWheelViewPopWindow.OnBtnClickListener {
                override fun onBtnClick(type: String, selectContent: String?, firstPosition: Int) {
                    Logger.d("selectContent=$selectContent")
                    if (type == TYPE_POP_WINDOW_CURRENT) {
                        // The selected text is asserted non-null and parsed, so each wheel entry
                        // must be numeric.
                        currentSelected = selectContent!!.toFloat()
                        refreshPower()
                        orderData.orderCurrent = currentSelected
                        // Unlike the time pickers, this check also counts a time change, so a
                        // changed time keeps saving enabled when the current returns to its
                        // original value.
                        setSaveEnabled(currentSelected != originalCurrent || viewModel.isOrderChanged(pendingOrderData, orderData))
                    } else if (type == TYPE_POP_WINDOW_ORDER) {
                        // firstPosition indexes the values list, not the labels, and the stored
                        // dateText is then combined with a time in showDefinePopWindow.
                        dateText = orderStartDataListTemp[firstPosition]
                        // 弹起时间戳选择框
                        showDefinePopWindow()
                    }
                }
            }).showPopupWindow()
    }

    /**
     * -1 means no current is known, and the text is left unchanged; otherwise power is current
     * times voltage over 1000, rounded to two places, so 32 A at 220 V gives 7.04.
     */
    private fun refreshPower() {
        if (currentSelected == -1F) return
        power = Utils.roundFloat(currentSelected * voltage / 1000, 2)
        tvCurrent.text = String.format(resources.getString(R.string.current_with_power), Utils.trimTrailingZeros(currentSelected.toString()), Utils.trimTrailingZeros(power.toString()))
    }

    private fun showDefinePopWindow() {
        // The time picker starts at the saved dated time if one exists, otherwise at the present
        // hour and minute.
        val currentCountdownStr = TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.getHourMinutePattern())
        val timeStr = if (defineTime > 0L) TimeUtils.formatTime(defineTime, TimeUtils.getHourMinutePattern()) else currentCountdownStr
        // Auto-dismiss is off so the picker stays open after a rejected time; it is closed by hand
        // only after validation passes.
        hourMinutesPopWindow = HourMinutesPopWindow(this)
            .setTitle(getString(R.string.order_count_time))
            .setDefaultTime(timeStr)
            .setCyclic(false)
            .setShieldTimeZero(false)
            .setAutoDismiss(false)
            .setConfirmListener { time ->
                dateTimeBuilder = StringBuilder()
                // dateText from the date wheel and the picked time are joined with a space and
                // parsed with the date-minute pattern.
                dateTimeBuilder.append(dateText).append(" ").append(time)
                // 当前选择的预约时间（用于和设置的查询时间进行比较校验）
                defineTime = TimeUtils.parseDateMillis(dateTimeBuilder.toString(), TimeUtils.getDateMinutePattern())
                val date = Date()
                date.time = defineTime
                if (time.contains(":") && time.split(":").size >= 2) {
                    // The minute field is set again from the text after the colon, so "08:30"
                    // gives 30 minutes on the parsed Date.
                    date.minutes = (time.split(":")[1]).toInt()
                    defineTime = date.time
                    Logger.d("current_selected_time_stamp=$defineTime")
                    Logger.d("current_selected_time_with_min_stamp=${date.time}")
                    Logger.d("current_time_stamp=${System.currentTimeMillis()}")
                    // 如果当前选择的预约时间比当前时间小，不能预约
                    if (date.time <= System.currentTimeMillis()) {
                        toastShow(resources.getString(R.string.appointment_time_has_expired))
                        return@setConfirmListener
                    } else if (date.time > System.currentTimeMillis() + 2 * 3600 * 24 * 1000) {
                        // 如果当前选择的预约时间比当前时间大两天，不能预约
                        toastShow(resources.getString(R.string.has_exceeded_48_hours))
                        return@setConfirmListener
                    }
                    if (hourMinutesPopWindow?.isShowing == true) {
                        hourMinutesPopWindow?.dismiss()
                    }
                    Logger.d("current_choose_date=$dateTimeBuilder")
                    // orderData changes only after validation, so a rejected time leaves the order
                    // untouched, though defineTime has already been overwritten.
                    orderData.orderTime = defineTime
                    defineDateStr = TimeUtils.getWeekdayName(defineTime).toString()
                    defineTimeStr = TimeUtils.formatTime(defineTime, TimeUtils.getHourMinutePattern()).toString()
                    refreshTimeText()
                    // Save is enabled whenever the dated time differs from the one the screen
                    // opened with.
                    setSaveEnabled(defineTime != defineTimeOriginal)
                }

            }
        if (hourMinutesPopWindow?.isShowing != true) {
            hourMinutesPopWindow?.showPopupWindow()
        }
    }


    /**
     * Start and end use the same format string; the dated mode shows weekday and time, and only in
     * the last branch are both countdown texts cleared.
     */
    private fun refreshTimeText() {
        if (orderData.orderType == OrderType.ORDER_START_TIME) {
            tvStartTime.text = String.format(resources.getString(R.string.order_start_time_show_content), hourStr, minuteStr)
            tvEndTime.text = ""
        } else if (orderData.orderType == OrderType.ORDER_END_TIME) {
            tvStartTime.text = ""
            tvEndTime.text = String.format(resources.getString(R.string.order_start_time_show_content), hourStr, minuteStr)
        } else if (orderData.orderType == OrderType.ORDER_DEFINE) {
            tvDefineTime.text = "$defineDateStr $defineTimeStr"
        } else {
            tvStartTime.text = ""
            tvEndTime.text = ""
        }
    }

    /**
     * Changes both the colors and the enabled state, so a disabled button also ignores taps.
     */
    private fun setSaveEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            rtvSave.delegate.setBackgroundColor(resources.getColor(R.color.c_FFE800))
            rtvSave.setTextColor(resources.getColor(R.color.c_111113))
            rtvSave.setEnabled(true)
        } else {
            rtvSave.delegate.setBackgroundColor(resources.getColor(R.color.c_e8e8e8))
            rtvSave.setTextColor(resources.getColor(R.color.c_999999))
            rtvSave.setEnabled(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_gun_order
    }

    /**
     * Order matters: views are bound first because getIntentData writes to the toolbar, label and
     * groups, and initData needs the voltage and times read from the intent.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        getIntentData()
        initList()
        initData()
        initBle()
    }

    /**
     * The device is given to the view model before the receiver is registered with that view
     * model.
     */
    private fun initBle() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(
            this@ChargingGunOrderActivity,
            viewModel
        ).register()
    }

    private fun initData() {
        refreshPower()
        refreshTimeText()
    }

    private fun init() {
        chargingGunOrderToolbar = findViewById(R.id.charging_gun_order_toolbar)
        rlCurrent = findViewById(R.id.rl_current)
        tvCurrent = findViewById(R.id.tv_current)
        tvOrderTime = findViewById(R.id.tv_order_time)
        orderStart = findViewById(R.id.order_start)
        tvStartTime = findViewById(R.id.tv_start_time)
        orderEnd = findViewById(R.id.order_end)
        tvEndTime = findViewById(R.id.tv_end_time)
        orderDefine = findViewById(R.id.order_define)
        tvDefineTime = findViewById(R.id.tv_define_time)
        groupOrderCountDown = findViewById(R.id.group_order_count_down)
        groupOrderDate = findViewById(R.id.group_order_date)
        rtvSave = findViewById(R.id.rtv_save)
    }

    private fun getIntentData() {
        chargingGunOrderToolbar.setTitleText(resources.getString(R.string.countdown_appointment))
        orderData = getIntentOrderData()
        // Fields are copied one by one, so later edits to orderData leave this baseline as it was
        // for isOrderChanged.
        pendingOrderData.orderType = orderData.orderType
        pendingOrderData.orderCurrent = orderData.orderCurrent
        pendingOrderData.orderTime = orderData.orderTime
        // Original and selected current start equal, which keeps save disabled until something
        // changes.
        originalCurrent = orderData.orderCurrent
        currentSelected = orderData.orderCurrent
        voltage = orderData.orderVoltage
        when (orderData.orderType) {
            OrderType.ORDER_START_TIME -> {
                // 电流，功率，开始时间,结束时间，初始是开始时间
                startTime=orderData.orderTime
                // Also used as the picker default, so reopening the start picker shows the saved
                // time.
                startTimeStr="${TimeUtils.formatHours(startTime)}:${TimeUtils.formatMinutesCeil(startTime)}"
                startTimeStamp =orderData.orderTime
                hourStr = TimeUtils.formatHours(startTime).toString()
                minuteStr = TimeUtils.formatMinutesCeil(startTime).toString()
            }

            OrderType.ORDER_END_TIME -> {
                endTime=orderData.orderTime
                endTimeStr="${TimeUtils.formatHours(endTime)}:${TimeUtils.formatMinutesCeil(endTime)}"
                endTimeStamp =orderData.orderTime
                hourStr = TimeUtils.formatHours(endTime).toString()
                minuteStr = TimeUtils.formatMinutesCeil(endTime).toString()
            }

            // Dated mode swaps the countdown rows for the date row and retitles the screen; times
            // are filled only when orderTime is positive, otherwise they stay -1 or empty.
            OrderType.ORDER_DEFINE -> {
                tvOrderTime.text=resources.getString(R.string.order_date)
                chargingGunOrderToolbar.setTitleText(resources.getString(R.string.date_appointment))
                groupOrderCountDown.visibility = View.GONE
                groupOrderDate.visibility = View.VISIBLE
                if (orderData.orderTime > 0L) {
                    defineTimeOriginal = orderData.orderTime
                    defineTime = orderData.orderTime
                    defineDateStr = TimeUtils.getWeekdayName(orderData.orderTime).toString()
                    defineTimeStr = TimeUtils.formatTime(orderData.orderTime, TimeUtils.getHourMinutePattern()).toString()
                }

            }

            else -> {}
        }
    }

    @Suppress("DEPRECATION")
    private fun getIntentOrderData(): OrderChargingData {
        // A missing or null extra makes this cast to a non-null type throw, so the screen cannot
        // open without it.
        return intent.getSerializableExtra("order_charging_data") as OrderChargingData
    }


    private fun initList() {
        // Filled before initData and before any click, because the current picker reads it.
        currentList = viewModel.buildHourOptions()
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    companion object {
        private const val TYPE_POP_WINDOW_CURRENT = "current_pop_window_type"
        private const val TYPE_POP_WINDOW_ORDER = "order_data_window_type"
    }
}
