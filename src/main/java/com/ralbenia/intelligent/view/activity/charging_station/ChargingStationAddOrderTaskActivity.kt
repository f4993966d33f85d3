/*
 * Lets the user build a time-slot charging order (start time, end time and repeat days) for the
 * current device and sends it through ChargingStationAddOrderViewModel. Picker callbacks fill
 * startMillis and endMillis, which are used to check the times and enable the confirm button, and
 * startOfDay, endOfDay and weekMask, which are what get sent. Confirming first sends a
 * current-time command. That command's LiveData result triggers the add-order command, whose
 * result hands an OrderChargingStationData back to the caller and finishes the screen. Online
 * state is read from the device DTO and refreshed whenever the MQTT or connection-state LiveData
 * changes, with MQTT data arriving through EventBus subscriber methods.
 */
package com.ralbenia.intelligent.view.activity.charging_station

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.TimeUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.OrderChargingStationData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationAddOrderViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.HourMinutesPopWindow
import com.ralbenia.intelligent.view.widget.MyInformationView
import com.ralbenia.intelligent.widget.ChoiceWeekPopWindow
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import kotlin.math.pow
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/ChargingStationAddOrderTaskActivity", name = "新的添加预约任务页面", extras = 1)
class ChargingStationAddOrderTaskActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel: ChargingStationAddOrderViewModel by viewModels()

    private lateinit var mToolbar: ComToolBar
    private lateinit var mOffLineLayout: FrameLayout
    private lateinit var mTvSure: RoundTextView
    private lateinit var mStartContent: MyInformationView
    private lateinit var mEndContent: MyInformationView
    private lateinit var mFrequencyContent: MyInformationView

    /**
     * Set only by refreshOnlineStatus and stays false while deviceDto is null, which makes
     * submitOrder do nothing.
     */
    private var online = false

    // Bit mask of repeat days (bit n = day n); 0 means a one-time order
    private var weekMask = 0

    /**
     * startMillis and endMillis are timestamps used only to order and check the two times and to
     * enable the confirm button, with 0 meaning not chosen yet.
     */
    private var startMillis = 0L
    /**
     * startOfDay and endOfDay hold TimeUtils.parseMinutes of the chosen time strings and are the
     * values carried by sendAddOrderCmd and the returned result.
     */
    private var startOfDay = 0L
    private var endMillis = 0L
    private var endOfDay = 0L
    /**
     * True when a one-time start was moved to the next day, so the end time is then parsed on that
     * same shifted date.
     */
    private var startNextDay = false
    /**
     * Day indexes from ChoiceWeekPopWindow, passed back into it so the picker reopens with the
     * same days checked.
     */
    private val selectedWeeks = ArrayList<Int>()
    /**
     * Shared by the start and end pickers, so each picker opens at the last confirmed time.
     */
    private var selectedTime = "00:00"

    override fun getLayoutId(): Int = R.layout.activity_charging_station_add_task

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        mToolbar = findViewById(R.id.toolbar)
        mOffLineLayout = findViewById(R.id.fl_charging_station_offline_tip)
        mTvSure = findViewById(R.id.tv_sure)
        mStartContent = findViewById(R.id.start_content)
        mEndContent = findViewById(R.id.end_content)
        mFrequencyContent = findViewById(R.id.frequency_content)
        // Index 9 is the label that updateFrequencyText also uses for an empty day list, which
        // matches the initial weekMask of 0.
        mFrequencyContent.setRightTextValue(resources.getStringArray(R.array.receptacles_week_frequency)[9])
        // Must run before refreshOnlineStatus because it sets the deviceDto that the refresh
        // reads.
        registerBleReceiver()
        refreshOnlineStatus()
    }

    override fun onEvent() {
        observeViewModel()
        mToolbar.setBackClickListener { finish() }
        // The event types 1 and 2 select the start and end branches of applyTimeSelection.
        mStartContent.setTriggerClick { showTimePicker(1) }
        mEndContent.setTriggerClick { showTimePicker(2) }
        mTvSure.setTriggerClick { submitOrder() }
        mFrequencyContent.setOnClickListener {
            ChoiceWeekPopWindow(this)
                .setSelectedDays(selectedWeeks)
                .setListener { weekList ->
                    selectedWeeks.clear()
                    // A null or empty list leaves selectedWeeks empty, which updateFrequencyText
                    // treats as a one-time order.
                    if (!weekList.isNullOrEmpty()) {
                        selectedWeeks.addAll(weekList)
                    }
                    updateFrequencyText(selectedWeeks)
                }
                .showPopupWindow()
        }
    }

    private fun observeViewModel() {
        viewModel.getMqttConnectStateLiveData().observe(this) {
            refreshOnlineStatus()
            updateEnabledState()
        }
        viewModel.getConnectStateLiveData().observe(this) {
            refreshOnlineStatus()
            updateEnabledState()
        }
        // Second step of the submit chain started by submitOrder, which sent the current-time
        // command.
        viewModel.currentStampWrap.liveData().observe(this) { success ->
            if (success) {
                // The last argument is whether connectState equals 2, the same flag that
                // submitOrder passes.
                viewModel.sendAddOrderCmd(startOfDay, endOfDay, weekMask, viewModel.connectState == 2)
            } else {
                dismissDialog()
                toastShow(R.string.suggest_reopen_device)
            }
        }
        viewModel.orderResultWrap.liveData().observe(this) { success ->
            dismissDialog()
            if (success) {
                viewModel.syncAccountToDevice(viewModel.connectState == 2)
                toastShow(resources.getString(R.string.order_success))
                // The caller receives the same startOfDay, endOfDay and weekMask that were sent to
                // the device.
                val resultIntent = Intent().apply {
                    putExtra(
                        "order_charging_data",
                        OrderChargingStationData(
                            OrderType.ORDER_TIME_SLOT,
                            -1L,
                            startOfDay,
                            endOfDay,
                            weekMask
                        )
                    )
                }
                setResult(RESULT_OK, resultIntent)
                finish()
            } else {
                toastShow(R.string.suggest_reopen_device)
            }
        }
    }

    private fun updateEnabledState() {
        mOffLineLayout.visibility = if (online) View.GONE else View.VISIBLE
        mStartContent.isEnabled = online
        mEndContent.isEnabled = online
        mFrequencyContent.isEnabled = online
    }

    private fun refreshOnlineStatus() {
        // If deviceDto is null, online keeps its previous value.
        viewModel.deviceDto?.let {
            // Either field equal to 2 counts as online.
            online = it.status == 2 || it.netOnLineStatus == 2
        }
    }

    private fun updateFrequencyText(weekList: List<Int>?) {
        val builder = StringBuilder()
        val oldWeekMask = weekMask
        if (!weekList.isNullOrEmpty()) {
            // All seven days give mask 127 (bits 0–6) and the label at index 8.
            if (weekList.size == 7) {
                builder.append(resources.getStringArray(R.array.receptacles_week_frequency)[8])
                weekMask = 127
                // Moving between one-time (mask 0) and repeating clears both times, because
                // one-time times may carry a +86400000 next-day shift that repeating orders never
                // get.
                if (oldWeekMask == 0) {
                    resetTimeSelection()
                }
            } else {
                val workDayList = weekList.filter { it < 5 }
                // Exactly days 0–4 and nothing else give mask 31 (bits 0–4) and the label at index
                // 7.
                if (workDayList.size == 5 && weekList.size == 5) {
                    builder.append(resources.getStringArray(R.array.receptacles_week_frequency)[7])
                    weekMask = 31
                    if (oldWeekMask == 0) {
                        resetTimeSelection()
                    }
                } else {
                    var mask = 0
                    weekList.forEach { week ->
                        builder.append(resources.getStringArray(R.array.receptacles_week_frequency)[week])
                        builder.append(" ")
                        // Each day sets its own bit, so days [1, 3] give 2 | 8 = 10, and the label
                        // lists each day's entry separated by spaces.
                        mask = mask or 2.0.pow(week.toDouble()).toInt()
                    }
                    weekMask = mask
                    if (oldWeekMask == 0) {
                        resetTimeSelection()
                    }
                }
            }
        } else {
            builder.append(resources.getStringArray(R.array.receptacles_week_frequency)[9])
            weekMask = 0
            if (oldWeekMask != 0) {
                resetTimeSelection()
            }
        }
        mFrequencyContent.setRightTextValue(builder.toString())
        // Runs after any reset so a cleared time disables the confirm button.
        updateSureButton()
    }

    private fun resetTimeSelection() {
        startMillis = 0L
        endMillis = 0L
        startNextDay = false
        mStartContent.setRightTextValue(null)
        mEndContent.setRightTextValue(null)
    }

    private fun showTimePicker(eventType: Int) {
        try {
            HourMinutesPopWindow(this)
                .setTitle(getString(R.string.str_bs_choose_time))
                .setDefaultTime(selectedTime)
                .setConfirmListener { time ->
                    selectedTime = time
                    // Runs before updateSureButton so the button reflects any end time that was
                    // rejected and cleared.
                    applyTimeSelection(eventType, time)
                    updateSureButton()
                }
                .showPopupWindow()
        } catch (e: Exception) {
        }
    }

    // eventType: 0 clears both times, 1 sets the start time, 2 sets the end time
    private fun applyTimeSelection(eventType: Int, timerStr: String) {
        when (eventType) {
            0 -> {
                startMillis = 0L
                endMillis = 0L
                startOfDay = 0L
                endOfDay = 0L
                mStartContent.setRightTextValue(null)
                mEndContent.setRightTextValue(null)
            }

            1 -> {
                if (weekMask == 0) {
                    // For a one-time order, a time that has already passed today is moved one day
                    // ahead. For example, at 20:00 picking 08:00 gives tomorrow 08:00 with the
                    // next-day label.
                    if (viewModel.isTimeInFuture(timerStr)) {
                        startNextDay = false
                        startMillis = viewModel.parseTimeMillis(timerStr)
                        mStartContent.setRightTextValue(timerStr)
                    } else {
                        startMillis = viewModel.parseTimeMillis(timerStr) + 86400000
                        startNextDay = true
                        mStartContent.setRightTextValue(getString(R.string.str_next_day_1, timerStr))
                    }
                } else {
                    // Repeating orders keep the time unshifted, because the day mask decides when
                    // it runs.
                    startMillis = viewModel.parseTimeMillis(timerStr)
                    mStartContent.setRightTextValue(timerStr)
                }
                // A new start clears the end, so the end has to be picked and checked again and
                // the confirm button stays disabled until then.
                endMillis = 0L
                endOfDay = 0L
                startOfDay = TimeUtils.parseMinutes(timerStr)
                mEndContent.setRightTextValue(null)
            }

            2 -> {
                if (weekMask == 0) {
                    if (startNextDay) {
                        // The end is built from the start's shifted date plus the chosen time, so
                        // both fall on the same day.
                        endMillis = TimeUtils.parseDateMillis(
                            "${TimeUtils.formatTime(startMillis, TimeUtils.getDatePattern())} $timerStr",
                            TimeUtils.getDateMinutePattern()
                        )
                        mEndContent.setRightTextValue(getString(R.string.str_next_day_1, timerStr))
                    } else {
                        // An end earlier than a same-day start rolls into the next day. For
                        // example, start 22:00 and end 01:00 become 01:00 plus 86400000.
                        if (viewModel.parseTimeMillis(timerStr) >= startMillis) {
                            endMillis = viewModel.parseTimeMillis(timerStr)
                            mEndContent.setRightTextValue(timerStr)
                        } else {
                            endMillis = viewModel.parseTimeMillis(timerStr) + 86400000
                            mEndContent.setRightTextValue(getString(R.string.str_next_day_1, timerStr))
                        }
                    }
                } else {
                    endMillis = viewModel.parseTimeMillis(timerStr)
                    // For repeating orders an end before the start is kept as an overnight slot,
                    // and only the label marks it as the next day.
                    mEndContent.setRightTextValue(if (endMillis >= startMillis) timerStr else getString(R.string.str_next_day_1, timerStr))
                }
                when {
                    // Equal start and end are rejected in both modes and the end is cleared.
                    endMillis == startMillis -> {
                        endMillis = 0L
                        mEndContent.setRightTextValue(null)
                        toastShow(getString(R.string.time_equals_tips))
                    }

                    // Only one-time orders reach this branch. For example, a start shifted to
                    // tomorrow 08:00 and an end of 07:00 on that date is rejected.
                    weekMask == 0 && endMillis < startMillis -> {
                        endMillis = 0L
                        mEndContent.setRightTextValue(null)
                        toastShow(getString(R.string.time_match_error))
                    }

                    else -> {
                        // endOfDay is updated only when the end is accepted.
                        endOfDay = TimeUtils.parseMinutes(timerStr)
                    }
                }
            }

            else -> {
                return
            }
        }
    }

    private fun updateSureButton() {
        // Both timestamps must be non-zero, so any cleared start or end disables the button.
        val enabled = startMillis > 0 && endMillis > 0
        mTvSure.isEnabled = enabled
        mTvSure.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (enabled) R.color.c_FFE800 else R.color.c_e8e8e8))
        mTvSure.setTextColor(ContextCompatUtils.getColor(if (enabled) R.color.c_111113 else R.color.c_999999))
    }

    private fun registerBleReceiver() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // The receiver is given the view model it reports to.
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    private fun submitOrder() {
        // When offline, nothing is sent and no dialog is shown.
        if (!online) {
            return
        }
        // The dialog stays open until the currentStampWrap failure branch or the orderResultWrap
        // observer closes it.
        showDialog()
        viewModel.sendCurrentTimeCmd(viewModel.connectState == 2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        // The raw hex goes to the view model, whose handling drives the two result LiveData
        // observed above.
        viewModel.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=${statusBean.statusCode}")
        // Written before setMqttConnectState so a refresh triggered by that state reads the new
        // code.
        viewModel.deviceDto?.netOnLineStatus = statusBean.statusCode
        viewModel.setMqttConnectState(statusBean.statusCode)
        // Keeps the module's current device holding the same status code.
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        }
    }
}
