/*
 * Screen for creating a timed order task on the current charging device: the user picks a start
 * time, an end time and optional repeat weekdays, then sends them through the view model. The
 * start and end times exist in two forms. startTime and endTime are absolute millisecond values
 * used to validate the order and enable the confirm button. startTimeOfDay and endTimeOfDay come
 * from TimeUtils.parseMinutes and are the values actually submitted, together with the weekday bit
 * mask. Online state comes from the device object held by the view model; MQTT events update that
 * object and feed incoming data to the view model. A 6-second timer covers the wait for the view
 * model's result LiveData.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.TimeUtils
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaStationAddTaskBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.BaseChargingNebulaSettingViewModel
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.CommonInformationView
import com.ralbenia.intelligent.widget.ChoiceWeekPopWindowNewUi
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Routed through ARouter at this path; the order list screen is opened by its own route once a
 * submission succeeds.
 */
@Route(path = "/control_center/activities/ChargingNebulaAddOrderTaskActivity", name = "新的添加预约任务页面",
extras = 1)
class ChargingNebulaAddOrderTaskActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Bound in onInitView to the layout's root view, so every access before that goes through
     * null-safe calls.
     */
    var binding: ActivityChargingNebulaStationAddTaskBinding? = null
    /**
     * Created in initViewModel as a ChargingNebulaSettingFragmentViewModel and used for time
     * conversion, submission and device state.
     */
    var viewModel: BaseChargingNebulaSettingViewModel? = null
    /**
     * Derived in refreshDeviceOnlineState; while false, the controls are disabled and submitOrder
     * sends nothing.
     */
    private var deviceOnline: Boolean = false
    // Bit mask of selected weekdays; 0 means a one-time task
    private var weekMask = 0
    /**
     * Absolute start in milliseconds; 0 means unset. For a one-time task it may carry a one-day
     * offset.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * Value returned by TimeUtils.parseMinutes for the chosen text; it is sent as is, without any
     * next-day offset.
     */
    private var startTimeOfDay = 0L
    private var endTimeOfDay = 0L
    /**
     * Set only for one-time tasks whose start is not after now. The end time is then built on the
     * start's date.
     */
    private var nextDay = false
    private var timePickWindow: TimePickPopWindow? = null
    /**
     * 1 while the start time is being picked and 2 for the end time; it routes the picker result
     * in onTimeSelected.
     */
    private var pickType = 0
    private var timeoutDisposable: Disposable? = null
    private val weekList = arrayListOf<Int>()
    /**
     * Last picked "HH:mm" text, used to preset the picker the next time it opens.
     */
    private var selectedTime = "00:00"
    override fun onEvent() {
        // observeViewModel uses the viewModel field, so it only subscribes when initViewModel has
        // already assigned it.
        observeViewModel()
        binding?.toolbar?.setBackClickListener { onBackClicked(it) }
        binding?.startContent?.setTriggerClick { onStartTimeClicked(it) }
        binding?.endContent?.setTriggerClick { onEndTimeClicked(it) }
        binding?.tvSure?.setTriggerClick { onConfirmClicked(it) }
        binding?.frequencyContent?.setOnClickListener { onWeekClicked(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_nebula_station_add_task
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(bundle: Bundle?) {
        binding= ActivityChargingNebulaStationAddTaskBinding.bind(findViewById(R.id.root_view))
        val weeks = resources.getStringArray(R.array.receptacles_week_frequency)
        // Shows the label at index 9, the same label updateWeekText uses for an empty selection,
        // matching the initial weekMask of 0.
        binding?.frequencyContent?.setRightTextValue(weeks[9])
        initViewModel()
        refreshDeviceOnlineState()
        timePickWindow = TimePickPopWindow(
            this,
            TimePickPopWindow.TimePickType.HOUR_MINE
        ) { time -> onTimeSelected(time) }

    }

    private fun initViewModel() {
        viewModel = createViewModel()
        viewModel?.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // Registers a BLE broadcast receiver bound to this activity and the view model.
        viewModel?.let { CommBleBroadcastReceiver(this, it).register() }
    }
    fun createViewModel(): BaseChargingNebulaSettingViewModel {
        return ViewModelProvider(this)[ChargingNebulaSettingFragmentViewModel::class.java]
    }

    private fun observeViewModel() {
        viewModel?.getMqttConnectStateLiveData()?.observe(this) { state -> onDeviceOnlineChanged(state) }
        viewModel?.getConnectStateLiveData()?.observe(this) { state -> onDeviceStatusChanged(state) }
        viewModel?.resultLiveData?.observe(this) { success -> onOrderResult(success) }
    }

    private fun onDeviceOnlineChanged(state: Int) {
        refreshDeviceOnlineState()
        refreshControlsEnabled()
    }

    private fun onDeviceStatusChanged(state: Int) {
        refreshDeviceOnlineState()
        refreshControlsEnabled()
    }

    /**
     * On success, this calls the view model's onViewCreated, opens the order list and closes this
     * screen. On failure, the screen stays open with a hint. In both cases the loading dialog and
     * the pending timeout are cleared first.
     */
    private fun onOrderResult(success: Boolean) {
        dismissDialog()
        cancelTimeout()
        if (success) {
            viewModel?.onViewCreated()
            toastShow(resources.getString(R.string.order_success))
            ARouter.getInstance().build("/control_center/activities/ChargingNebulaOrderTaskActivity").navigation()
            finish()
        } else {
            toastShow(R.string.suggest_reopen_device)
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onStartTimeClicked(view: CommonInformationView) {
        openTimePicker(1)
    }

    private fun onEndTimeClicked(view: CommonInformationView) {
        openTimePicker(2)
    }

    private fun onConfirmClicked(view: TextView) {
        submitOrder()
    }

    private fun onWeekClicked(view: View) {
        ChoiceWeekPopWindowNewUi(this).setCheckedDays(weekList)
            .setConfirmListener { day -> onWeekSelected(day) }
            .showPopupWindow()
    }

    /**
     * Replaces the stored selection with the popup's result, then recomputes the mask and label.
     * An empty result turns the task into a one-time task.
     */
    private fun onWeekSelected(day: List<Int>) {
        weekList.clear()
        if (day.isNotEmpty()) {
            weekList.addAll(day)
        }
        updateWeekText(weekList)
    }

    private fun onTimeSelected(time: String) {
        selectedTime = time
        applyTime(pickType, time)
        updateConfirmEnabled()
    }

    /**
     * Shows a loading dialog and starts the timeout before sending, so that either onOrderResult
     * or the timer dismisses the dialog.
     */
    private fun submitOrder() {
        if (deviceOnline) {
            showDialog()
            startTimeoutTimer()
            viewModel?.onTimeRangeChanged(startTimeOfDay, endTimeOfDay, weekMask)
        }
    }

    /**
     * Counts the device as online when either status or netOnLineStatus equals 2. If there is no
     * device, the previous value is kept.
     */
    fun refreshDeviceOnlineState() {
        val device = viewModel?.deviceDto
        if (device != null) {
            deviceOnline = device.status == 2 || device.netOnLineStatus == 2
        }
    }

    fun refreshControlsEnabled() {
        binding?.lyOfflineTip?.setVisibility(if (deviceOnline) View.GONE else View.VISIBLE)
        binding?.startContent?.setContentEnableState(deviceOnline)
        binding?.endContent?.setContentEnableState(deviceOnline)
        binding?.frequencyContent?.setContentEnableState(deviceOnline)
        updateConfirmEnabled()
    }

    /**
     * Confirm needs the device to be online and both absolute times to be set, since applyTime
     * zeroes endTime whenever it rejects an end or a new start is picked.
     */
    fun updateConfirmEnabled() {
        if (!deviceOnline) {
            binding?.tvSure?.setEnabled(false)
            return
        }
        val enabled = startTime > 0 && endTime > 0
        binding?.tvSure?.setEnabled(enabled)
    }

    /**
     * Converts weekday indexes (0 to 6) into a bit mask with bit 2^day and builds the frequency
     * label. All seven days give 0x7F, and exactly the five indexes below 5 give 0x1F. Any other
     * set is ORed bit by bit, so days [0, 2] give 1 | 4 = 5. Switching between one-time (mask 0)
     * and repeating clears both chosen times, because one-time times may carry next-day offsets
     * and repeating times do not.
     */
    fun updateWeekText(weekList: List<Int>) {
        val sb = StringBuilder()
        val oldMask = weekMask
        if (weekList.isNotEmpty()) {
            if (weekList.size == 7) {
                sb.append(resources.getStringArray(R.array.receptacles_week_frequency)[8])
                weekMask = 0x7F
                if (oldMask == 0) {
                    resetTimes()
                }
            } else {
                val weekdayList = ArrayList<Int>()
                for (week in weekList) {
                    // Counts the selected indexes below 5; the 0x1F label applies only if there
                    // are exactly five such indexes and nothing else.
                    if (week < 5) {
                        weekdayList.add(week)
                    }
                }
                if (weekdayList.size == 5 && weekList.size == 5) {
                    sb.append(resources.getStringArray(R.array.receptacles_week_frequency)[7])
                    weekMask = 0x1F
                    if (oldMask == 0) {
                        resetTimes()
                    }
                } else {
                    var mask = 0
                    for (day in weekList) {
                        sb.append(resources.getStringArray(R.array.receptacles_week_frequency)[day])
                            .append(" ")
                        mask = mask or 2.0.pow(day.toDouble()).toInt()
                    }
                    weekMask = mask
                    if (oldMask == 0) {
                        resetTimes()
                    }
                }
            }
        } else {
            sb.append(resources.getStringArray(R.array.receptacles_week_frequency)[9])
            weekMask = 0
            if (oldMask != 0) {
                resetTimes()
            }
        }
        binding?.frequencyContent?.setRightTextValue(sb.toString())
        updateConfirmEnabled()
    }

    /**
     * Clears the absolute times, the next-day flag and both labels. The time-of-day values are not
     * changed here.
     */
    fun resetTimes() {
        startTime = 0
        endTime = 0
        nextDay = false
        binding?.startContent?.setRightTextValue(null)
        binding?.endContent?.setRightTextValue(null)
    }

    /**
     * Records which field is being edited and presets the picker with the last chosen time. Any
     * exception from showing the popup is swallowed.
     */
    fun openTimePicker(type: Int) {
        try {
            pickType = type
            timePickWindow?.setTimeFromText(selectedTime)
            timePickWindow?.showPopupWindow()
        } catch (e: Exception) {
        }
    }

    // type: 0 clears both times, 1 sets the start time, 2 sets the end time
    fun applyTime(type: Int, time: String) {
        when (type) {
            0 -> {
                startTime = 0L
                endTime = 0L
                startTimeOfDay = 0L
                endTimeOfDay = 0L
                binding?.startContent?.setRightTextValue(null)
                binding?.endContent?.setRightTextValue(null)
            }

            1 -> {
                // For a one-time task, a start that is not after now is moved one day ahead
                // (24*60*60*1000 = 86,400,000 ms) and labelled as next day. For example, picking
                // 08:00 at 10:00 starts tomorrow at 08:00.
                if (weekMask == 0) {
                    if (viewModel?.isTimeAfterNow(time) == true) {
                        nextDay = false
                        startTime = viewModel?.getTimePrecess(time) ?: 0L
                        binding?.startContent?.setRightTextValue(time)
                    } else {
                        startTime = (viewModel?.getTimePrecess(time) ?: 0L) + 24 * 60 * 60 * 1000
                        nextDay = true
                        binding?.startContent?.setRightTextValue(
                            getString(
                                R.string.str_next_day_1,
                                time
                            )
                        )
                    }
                } else {
                    startTime = viewModel?.getTimePrecess(time) ?: 0L
                    binding?.startContent?.setRightTextValue(time)
                }
                // A new start always clears the end so that the end is validated again against it.
                endTime = 0L
                endTimeOfDay = 0L
                startTimeOfDay = TimeUtils.parseMinutes(time)
                binding?.endContent?.setRightTextValue(null)
            }

            2 -> {
                if (weekMask == 0) {
                    // When the start was already pushed to tomorrow, the end is parsed on the
                    // start's date, so it lands on the same day as the start.
                    if (nextDay) {
                        endTime = TimeUtils.parseDateMillis(
                            "${
                                TimeUtils.formatTime(
                                    startTime,
                                    TimeUtils.getDatePattern()
                                )
                            } $time",
                            TimeUtils.getDateMinutePattern()
                        )
                        binding?.endContent?.setRightTextValue(
                            getString(
                                R.string.str_next_day_1,
                                time
                            )
                        )
                    } else {
                        // Otherwise an end earlier than the start wraps to the next day. For
                        // example, start 22:00 and end 06:00 gives an end 86,400,000 ms after
                        // 06:00 today.
                        if ((viewModel?.getTimePrecess(time) ?: 0L) >= startTime) {
                            endTime = viewModel?.getTimePrecess(time) ?: 0L
                            binding?.endContent?.setRightTextValue(time)
                        } else {
                            endTime = (viewModel?.getTimePrecess(time) ?: 0L) + 24 * 60 * 60 * 1000
                            binding?.endContent?.setRightTextValue(
                                getString(
                                    R.string.str_next_day_1,
                                    time
                                )
                            )
                        }
                    }
                } else {
                    endTime = viewModel?.getTimePrecess(time) ?: 0L
                    // Repeating tasks keep the raw value; this local flag only chooses the
                    // next-day label for an end that falls before the start.
                    val nextDay = endTime < startTime
                    binding?.endContent?.setRightTextValue(
                        if (nextDay) getString(
                            R.string.str_next_day_1,
                            time
                        )
                        else time
                    )
                }

                // A zero-length range is rejected and only the end is cleared, leaving
                // endTimeOfDay unset.
                if (endTime == startTime) {
                    endTime = 0L
                    binding?.endContent?.setRightTextValue(null)
                    toastShow(getString(R.string.time_equals_tips))
                    return
                }
                // One-time tasks reject an end that still falls before the start once the wrap
                // rules above are applied.
                if ((weekMask == 0 && (endTime < startTime))) {
                    endTime = 0L
                    binding?.endContent?.setRightTextValue(null)
                    toastShow(getString(R.string.time_match_error))
                    return
                }

                // Stored only after the checks pass, so a rejected end never reaches submitOrder.
                endTimeOfDay = TimeUtils.parseMinutes(time)
            }
        }

    }

    /**
     * Cancels any earlier timer first, so only one timeout is pending. After 6000 ms without a
     * result, it closes the dialog on the main thread and reports that the device did not respond.
     */
    fun startTimeoutTimer() {
        cancelTimeout()
        timeoutDisposable = Observable.timer(6000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismissDialog()
                toastShow(R.string.str_device_unresponsive)
            }
    }

    fun cancelTimeout() {
        timeoutDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Disposes the pending timer so it cannot show a toast after the activity is gone.
     */
    override fun onDestroy() {
        cancelTimeout()
        super.onDestroy()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel?.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=" + statusBean.statusCode)
        viewModel?.deviceDto?.netOnLineStatus = statusBean.statusCode
        viewModel?.setMqttConnectState(statusBean.statusCode)
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        }
    }
}
