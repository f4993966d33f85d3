/*
 * Lets the user switch a charging device between plug-in charging, inductive charging and
 * scheduled charging, and create or cancel one time-slot charging task. Click listeners lead
 * through confirmation popups into view-model calls. Each request shows a progress dialog and
 * starts a 6-second timeout. The LiveData observers in observeViewModel later dismiss the dialog,
 * stop the timeout and update the switches, or the timeout fires instead. The state shared across
 * methods is the online flag, the pending orderType, the picked start and end times and the
 * weekday bitmask. The time picker fills the times through setTime, and the week popup fills the
 * bitmask through updateWeekFrequencyDisplay.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.TimeUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.OrderChargingNebulaData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaChargingTypeBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.BaseChargingNebulaSettingViewModel
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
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
 * Registered with ARouter under this path, so other screens can open it by path.
 */
@Route(
    extras = 1,
    name = "新的添加预约任务页面",
    path = "/control_center/activities/ChargingNebulaChargingTypeActivity"
)
/**
 * Has no model or presenter of its own: getView returns null and all device work goes through the
 * view model.
 */
class ChargingNebulaChargingTypeActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Created in onInitView; every use is a null-safe call, so calls made before initViewModel do
     * nothing.
     */
    private var viewModel: BaseChargingNebulaSettingViewModel? = null

    /**
     * Bound to root_view in onInitView; null before that, so every view access is null-safe.
     */
    private var binding: ActivityChargingNebulaChargingTypeBinding? = null

    //当前设备是否在线
    private var isDeviceOnline: Boolean = false

    //要发送的重复位模式，0 为单次执行
    private var weekDaysValue: Int = 0x00

    //预约开始时间（发送给设备）
    private var orderStartTime: Long = 0L

    //预约结束时间（发送给设备）
    private var orderEndTime: Long = 0L

    //所选预约开始时间（毫秒）
    private var orderStartTimeHM: Long = 0L

    //所选预约结束时间（毫秒）
    private var orderEndTimeHM: Long = 0L
    /**
     * Set only for a one-time start time that is not after now and so was pushed 24 hours ahead;
     * setTime case 2 then builds the end time on that same next date.
     */
    private var isNextDay = false

    /**
     * Created once in onInitView; its callback sends each picked time to setTime according to
     * pickType.
     */
    private var timePickPopWindow: TimePickPopWindow? = null

    /**
     * 1 means the picker fills the start time, 2 the end time; setTime treats 0 as clearing both.
     */
    var pickType = 0


    //添加 获取设备响应超时
    private var mSetCountDownTimerTask: Disposable? = null

    //是否需要提示充电方式的切换结果
    private var isSearching: Boolean = false
    /**
     * The resultLiveData observer uses this value to choose the toast and then resets it to 0.
     */
    private var orderType: Int = 0 //0=默认状态  1=添加预约任务  2= 取消预约任务

    /**
     * 选中的周
     */
    private var mPrevSelectedWeekDays: MutableList<Int> = mutableListOf()
    /**
     * Last picked time text, shared by start and end, preloaded into the picker so it opens on the
     * previous choice.
     */
    private var mSelectedTime: String = "00:00"

    override fun getLayoutId(): Int = R.layout.activity_charging_nebula_charging_type

    /**
     * Returning null means no BaseView is attached; results reach the screen only through
     * view-model LiveData.
     */
    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * EventBus delivers this on the main thread; the raw hex payload is handed to the view model
     * as is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel?.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=" + statusBean.statusCode)
        // The status code is written both to the view model's device and to the shared
        // DeviceInfoModule device; updateOnlineStatus treats code 2 as online.
        viewModel?.deviceDto?.netOnLineStatus = statusBean.statusCode
        viewModel?.setMqttConnectState(statusBean.statusCode)
        if (DeviceInfoModule.getInstance().currentDevice != null){
            DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        }
    }

    /**
     * initViewModel must run before updateOnlineStatus, because the online check reads the
     * deviceDto that initViewModel sets.
     */
    override fun onInitView(bundle: Bundle?) {
        binding = ActivityChargingNebulaChargingTypeBinding.bind(findViewById(R.id.root_view))
        // Index 9 of the frequency array is the "no repeat" label, matching the initial
        // weekDaysValue of 0.
        binding?.frequencyContent?.setRightTextValue(
            resources.getStringArray(R.array.receptacles_week_frequency)[9])
        initViewModel()
        updateOnlineStatus()
        viewModel?.onViewCreated()
        // On each pick the time is remembered, routed to setTime for the current pickType, and the
        // confirm button is re-evaluated.
        timePickPopWindow = TimePickPopWindow(
            this,
            TimePickPopWindow.TimePickType.HOUR_MINE
        ) { time: String ->
            mSelectedTime = time
            setTime(pickType, time)
            setSureText()
        }
    }

    override fun onEvent() {

        // Observers are attached here, after onInitView has created the view model.
        observeViewModel()

        binding?.toolbar?.setOnLeftClickListener { finish() }

        binding?.plugCharge?.setOnClickListener { plugChargeAction() }

        binding?.inductiveCharging?.setOnClickListener { inductiveChargingAction() }

        // Acts only while the box is unchecked, so turning scheduling on always goes through the
        // confirmation; tapping it while checked does nothing.
        binding?.scheduleCharging?.setOnClickListener {
            if (binding?.scheduleCharging?.checkBoxCheckState == false) {
                showContinueOrderDialog()
            }
        }

        binding?.startContent?.setTriggerClick {
            showTimePick(1)
        }

        binding?.endContent?.setTriggerClick {
            showTimePick(2)
        }

        // Tag 1 is set by showOrderData when an existing time-slot task is shown, so the button
        // cancels it; tag 0 creates one. orderType is set first so the result observer can pick
        // the right toast.
        binding?.sureText?.setTriggerClick {
            if (binding?.sureText?.tag == 1) {
                orderType = 2
                cancelOrderTask()
            } else {
                orderType = 1
                sendOrderTask()
            }
        }


        // The popup gets the same mutable list; on confirm the list is cleared and refilled, and
        // an empty selection means a one-time task.
        binding?.frequencyContent?.setOnClickListener {
            ChoiceWeekPopWindowNewUi(this)
                .setCheckedDays(mPrevSelectedWeekDays)
                .setConfirmListener { selectedDays ->
                    mPrevSelectedWeekDays.clear()
                    if (selectedDays.isNotEmpty()) {
                        mPrevSelectedWeekDays.addAll(selectedDays)
                    }
                    updateWeekFrequencyDisplay(mPrevSelectedWeekDays)
                }
                .showPopupWindow()
        }
    }

    /**
     * 插电充电 点击事件
     */
    fun plugChargeAction() {
        // Works only while charging is idle, otherwise the unplug tip is shown. If the box is
        // already on, plug mode is turned off without asking; turning it on needs confirmation
        // because it also turns scheduling off.
        if (viewModel?.isChargingStatusIdle() == true) {
            if (binding?.plugCharge?.checkBoxCheckState == true) {
                showDialog()
                // The switch stays locked until a plugChargingSetWrap reply or the timeout unlocks
                // it.
                binding?.plugCharge?.setSwitchEnableState(false)
                startCountDownTimeTask()
                // Makes the plugChargingQueryWrap observer toast the resulting state once, then it
                // clears the flag.
                isSearching = true
                viewModel?.onPlugModelChanged(isOpenPlugModel = false)
            } else {
                BasePopWindowManager.showFullContentSinglePopup(
                    this@ChargingNebulaChargingTypeActivity,
                    resources.getString(R.string.is_open_plug_charging_model),
                    resources.getString(R.string.open_to_close_appointment),
                    resources.getString(R.string.str_cancel),
                    resources.getString(R.string.str_sure)
                ) {
                    showDialog()
                    binding?.plugCharge?.setSwitchEnableState(false)
                    startCountDownTimeTask() //添加 获取设备响应
                    isSearching = true
                    viewModel?.onPlugModelChanged(isOpenPlugModel = true)
                    //关闭 预约 定时充电
                    binding?.scheduleCharging?.checkBoxCheckState = false
                    //关闭预约任务
                    cancelOrderTask()
                    // Re-renders the order section against the now unchecked schedule box.
                    showOrderData(OrderChargingNebulaData())
                }
            }
        } else {
            showDrawGunTip()
        }
    }

    /**
     * 感应充电 点击事件
     */
    fun inductiveChargingAction() {
        // Same flow as plugChargeAction, but it calls onFullStopChanged and locks no switch while
        // waiting.
        if (viewModel?.isChargingStatusIdle() == true) {
            if (binding?.inductiveCharging?.checkBoxCheckState == true) {
                showDialog()
                startCountDownTimeTask() //添加 获取设备响应
                isSearching = true
                viewModel?.onFullStopChanged(isOpen = false)
            } else {
                BasePopWindowManager.showFullContentSinglePopup(
                    this@ChargingNebulaChargingTypeActivity,
                    resources.getString(R.string.str_open_inductive_charging),
                    resources.getString(R.string.open_to_close_appointment),
                    resources.getString(R.string.str_cancel),
                    resources.getString(R.string.str_sure)
                ) {
                    showDialog()
                    startCountDownTimeTask() //添加 获取设备响应
                    isSearching = true
                    viewModel?.onFullStopChanged(isOpen = true)
                    //关闭 预约 定时充电
                    binding?.scheduleCharging?.checkBoxCheckState = false
                    //关闭预约任务
                    cancelOrderTask()
                    showOrderData(OrderChargingNebulaData())
                }
            }
        } else {
            showDrawGunTip()
        }
    }

    /**
     * 是否关闭其它的功能
     */
    fun showContinueOrderDialog() {
        // Same idle precondition as the two charging modes.
        if (viewModel?.isChargingStatusIdle() != true) {
            showDrawGunTip()
            return
        }
        BasePopWindowManager.showFullContentSinglePopup(
            this@ChargingNebulaChargingTypeActivity,
            resources.getString(R.string.is_continue_order),
            resources.getString(R.string.str_turned_off_other),
            resources.getString(R.string.str_cancel),
            resources.getString(R.string.str_sure)
        ) {
            // On confirm, plug mode is turned off and the schedule box checked. Re-rendering with
            // empty data then shows the order layout and confirm button for entering a task.
            // isSearching is not set, so no state toast follows.
            showDialog()
            startCountDownTimeTask() //添加 获取设备响应
            //关闭插电模式
            viewModel?.onPlugModelChanged(isOpenPlugModel = false)
            //并将预约任务 切换
            binding?.scheduleCharging?.checkBoxCheckState = true
            showOrderData(OrderChargingNebulaData())
        }
    }

    /**
     * 拔枪再重试
     */
    fun showDrawGunTip() {
        // The empty callback makes this popup informational only.
        BasePopWindowManager.showSimpleContentPopup(
            this,
            getString(R.string.str_draw_gun_try_again),
            getString(R.string.str_safe_use_tip),
            getString(R.string.str_confirm),
        ) {

        }
    }

    /**
     * 预约任务 确认按钮设置
     */
    private fun setSureText() {
        // The confirm button is enabled only when online and both picked times are positive;
        // clearSelectedTimes and setTime zero these values to disable it.
        if (!this.isDeviceOnline!!) {
            binding?.sureText?.isEnabled = false
            return
        }
        val isEnable = this.orderStartTimeHM!! > 0 && this.orderEndTimeHM!! > 0
        binding?.sureText?.isEnabled = isEnable
    }

    private fun initViewModel() {
        // The device comes from DeviceInfoModule, and the receiver is registered with both this
        // activity and the view model.
        viewModel = createViewModel()
        viewModel?.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        viewModel?.let { CommBleBroadcastReceiver(this, it).register() }
    }

    private fun createViewModel(): BaseChargingNebulaSettingViewModel {
        // Scoped to this activity through ViewModelProvider; the concrete
        // ChargingNebulaSettingFragmentViewModel is used through its base type.
        return ViewModelProvider(this).get(ChargingNebulaSettingFragmentViewModel::class.java)
    }

    private fun observeViewModel() {
        // Both connection sources recompute the online flag and then the enabled state of the
        // inputs.
        viewModel?.getMqttConnectStateLiveData()?.observe(this) {
            updateOnlineStatus()
            refreshUiState()
        }

        viewModel?.getConnectStateLiveData()?.observe(this) {
            updateOnlineStatus()
            refreshUiState()
        }

        // Status 1 checks plug, 2 checks inductive, 0 clears both. For example, status 2 with
        // isSearching set checks inductive and toasts "started"; status 0 toasts "closed".
        viewModel?.plugChargingQueryWrap?.liveData?.observe(this) { status ->
            //插电 checkBoxCheckState 0，1，2 感应
            binding?.plugCharge?.checkBoxCheckState = status == 1
            binding?.inductiveCharging?.checkBoxCheckState = status == 2
            if (isSearching) {
                val tipResId = if (status == 0) R.string.str_has_close else R.string.had_started
                toastShow(getString(tipResId))
            }
            isSearching = false
        }

        // Any reply ends the wait whatever its value: the dialog closes, the switch unlocks and
        // the timeout is cancelled before onBleReady is called.
        viewModel?.plugChargingSetWrap?.liveData?.observe(this) { result ->
            dismissDialog()
            binding?.plugCharge?.setSwitchEnableState(true)
            cancelCountDownTimerTask()
            viewModel?.onBleReady()
        }

        viewModel?.orderDataWrap?.liveData?.observe(this) { orderData ->
            showOrderData(orderData)
        }

        // A successful add also calls onBleReady. orderType is reset afterwards, so later results
        // with no pending action show no toast.
        viewModel?.resultLiveData?.observe(this) { //设置结果
            dismissDialog()
            cancelCountDownTimerTask()
            if (it == true) {
                if (orderType == 1) {
                    viewModel?.onBleReady()
                    toastShow(resources.getString(R.string.order_success))
                } else if (orderType == 2) {
                    toastShow(resources.getString(R.string.device_cancel_order_success))
                }
            } else {
                if (orderType == 1) {
                    toastShow(R.string.suggest_reopen_device)
                } else if (orderType == 2) {
                    toastShow(resources.getString(R.string.device_cancel_order_fail))
                }
            }
            orderType = 0
        }

    }

    private fun cancelCountDownTimerTask() {
        // Safe to call repeatedly; disposing stops the pending "device unresponsive" toast.
        if (mSetCountDownTimerTask != null && !mSetCountDownTimerTask!!.isDisposed) {
            mSetCountDownTimerTask!!.dispose()
        }
    }

    override fun onDestroy() {
        // Disposes the timer first so its callback cannot run against a destroyed activity.
        cancelCountDownTimerTask()
        super.onDestroy()
    }

    /**
     * 展示预约任务
     */
    fun showOrderData(orderData: OrderChargingNebulaData?) {
        Logger.d("showOrderData ${orderData?.toString()}")
        if (orderData == null) return
        // A reported time-slot task forces the box on before visibility is computed, so an
        // existing task is shown even if the user never checked the box.
        if (orderData.orderType == OrderType.ORDER_TIME_SLOT) {
            binding?.scheduleCharging?.checkBoxCheckState = true
        }
        // Visibility follows the box: with it unchecked, both the order layout and the confirm
        // button are hidden.
        binding?.layoutOrder?.visibility = if (binding?.scheduleCharging?.checkBoxCheckState == true) View.VISIBLE else View.GONE
        binding?.sureText?.visibility = if (binding?.scheduleCharging?.checkBoxCheckState == true) View.VISIBLE else View.GONE
        if (orderData.orderType == OrderType.ORDER_TIME_SLOT) {
            binding?.scheduleCharging?.checkBoxCheckState = true
            // An existing task turns the button into "cancel" with tag 1, enabled whatever the
            // online state.
            binding?.sureText?.text = resources.getString(R.string.cancel_order)
            binding?.sureText?.tag = 1
            binding?.sureText?.isEnabled = true
            binding?.orderTaskType?.text =
                (resources.getString(R.string.str_reservation) + " : " + viewModel?.getTimePrecessText(orderData.orderStartTime, orderData.orderEndTime))
            binding?.taskOrderTime?.text =
                viewModel?.buildRepeatText(this, orderData.frequency).toString()

            binding?.orderTaskLayout?.visibility = View.VISIBLE
            binding?.createOrderLayout?.visibility = View.GONE
        } else if (orderData.orderType == OrderType.ORDER_NULL) {
            binding?.orderTaskLayout?.visibility = View.GONE
            // The creation form shows only when the box is checked; other order types leave the
            // button text and tag unchanged.
            binding?.createOrderLayout?.visibility =
                if (binding?.scheduleCharging?.checkBoxCheckState == true) View.VISIBLE else View.GONE
            binding?.sureText?.text = resources.getString(R.string.str_start_booking)
            binding?.sureText?.tag = 0
        }
    }

    /**
     * 取消预约任务
     */
    private fun cancelOrderTask() {
        // Offline only clears the pending action: no dialog and no toast. Online, the request goes
        // through onDeviceConnected with a timeout running.
        if (!this.isDeviceOnline!!) {
            orderType = 0
            return
        }
        showDialog()
        startCountDownTimeTask()
        viewModel?.onDeviceConnected()
    }


    /**
     * 发送预约
     */
    private fun sendOrderTask() {
        // Sends the orderStartTime and orderEndTime from TimeUtils.parseMinutes, not the
        // millisecond fields, together with the weekday bitmask.
        if (!this.isDeviceOnline!!) {
            orderType = 0
            return
        }
        showDialog()
        startCountDownTimeTask()
        viewModel?.onTimeRangeChanged(
            orderStartTime,
            orderEndTime,
            weekDaysValue
        )
    }

    private fun startCountDownTimeTask() {
        // Cancelling first keeps a single timeout pending. After 6000 ms on the main thread the
        // dialog closes, the plug switch unlocks and "device unresponsive" is shown; orderType is
        // not reset here.
        cancelCountDownTimerTask()
        mSetCountDownTimerTask = Observable.timer(6 * 1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismissDialog()
                binding?.plugCharge?.setSwitchEnableState(true)
                toastShow(R.string.str_device_unresponsive)
            }
    }

    /**
     * 更新设备在线状态
     */
    private fun updateOnlineStatus() {
        val deviceDto = viewModel?.deviceDto
        //是否在线
        if (deviceDto != null) {
            // Online if either status or netOnLineStatus is 2; with no deviceDto the previous
            // value, initially false, is kept.
            isDeviceOnline = deviceDto.status == 2 || deviceDto.netOnLineStatus == 2
        }
    }

    private fun refreshUiState() {
        // Offline shows the tip and disables the start, end and frequency inputs.
        binding?.offlineTip?.let { tip ->
            tip.visibility = if (isDeviceOnline) View.GONE else View.VISIBLE
        }
        binding?.startContent?.setContentEnableState(isDeviceOnline)
        binding?.endContent?.setContentEnableState(isDeviceOnline)
        binding?.frequencyContent?.setContentEnableState(isDeviceOnline)
        setSureText()
    }

    /**
     * Day index n sets bit 2^n. All 7 days give 0b1111111 = 127 with the "every day" label. Five
     * days all below 5 give 0b0011111 = 31 with the "workdays" label. For example, [1, 3] gives 2
     * + 8 = 10 with labels 1 and 3. Empty gives 0, "no repeat".
     */
    private fun updateWeekFrequencyDisplay(selectedDays: List<Int>) {
        val strWeek = StringBuilder()
        val oldValue = weekDaysValue
        var combined = 0
        if (selectedDays.isNotEmpty()) {
            if (selectedDays.size == 7) {
                strWeek.append(resources.getStringArray(R.array.receptacles_week_frequency)[8]) //每天
                combined = 0b1111111
                weekDaysValue = combined
                // Picked times are cleared whenever the mode changes between one-time and
                // repeating, because setTime stores times differently in the two modes; a change
                // between two repeating sets keeps them.
                if (oldValue == 0) {
                    clearSelectedTimes()
                }
            } else {
                val weekdays = selectedDays.filter { it < 5 }
                if (weekdays.size == 5 && selectedDays.size == 5) {
                    strWeek.append(resources.getStringArray(R.array.receptacles_week_frequency)[7]) // 工作日
                    combined = 0b0011111
                    weekDaysValue = combined
                    if (oldValue == 0) {
                        clearSelectedTimes()
                    }
                } else {
                    for (week in selectedDays) {
                        strWeek.append(resources.getStringArray(R.array.receptacles_week_frequency)[week])
                        strWeek.append(" ")
                        // For indexes 0–6 this equals 1 shl week.
                        combined = combined or 2.0.pow(week.toDouble()).toInt()
                    }
                    weekDaysValue = combined
                    if (oldValue == 0) {
                        clearSelectedTimes()
                    }
                }
            }
        } else {
            strWeek.append(resources.getStringArray(R.array.receptacles_week_frequency)[9]) // 不重复
            weekDaysValue = combined
            if (oldValue != 0) {
                clearSelectedTimes()
            }
        }
        binding?.frequencyContent?.setRightTextValue(strWeek.toString())
        setSureText()
    }

    private fun clearSelectedTimes() {
        // Resets only the millisecond values, the next-day flag and the labels; orderStartTime and
        // orderEndTime keep their values.
        orderStartTimeHM = 0L
        orderEndTimeHM = 0L
        isNextDay = false
        binding?.startContent?.setRightTextValue(null)
        binding?.endContent?.setRightTextValue(null)
    }

    private fun showTimePick(type: Int) {
        // The picker opens on the last picked time; any exception while showing it is swallowed.
        try {
            pickType = type
            timePickPopWindow?.setTimeFromText(mSelectedTime)
            timePickPopWindow?.showPopupWindow()
        } catch (ignored: Exception) {
        }
    }

    private fun setTime(statue: Int, timer: String) {
        when (statue) {
            1 -> {
                // One-time start not after now rolls to tomorrow. For example, at 22:00 picking
                // 08:00 stores getTimePrecess("08:00") + 86,400,000 ms with the "next day" label.
                if (weekDaysValue == 0) {
                    if (viewModel?.isTimeAfterNow(timer) == true) {
                        isNextDay = false
                        this.orderStartTimeHM = viewModel?.getTimePrecess(timer) ?: 0L
                        binding?.startContent?.setRightTextValue(timer)
                    } else {
                        this.orderStartTimeHM = (viewModel?.getTimePrecess(timer) ?: 0L) + 24 * 60 * 60 * 1000
                        isNextDay = true
                        binding?.startContent?.setRightTextValue(
                            getString(R.string.str_next_day_1, timer))
                    }
                } else {
                    this.orderStartTimeHM = viewModel?.getTimePrecess(timer) ?: 0L
                    binding?.startContent?.setRightTextValue(timer)
                }
                // A new start always clears the end, so the end must be picked again against the
                // new start.
                this.orderEndTimeHM = 0
                orderEndTime = 0L
                orderStartTime = TimeUtils.parseMinutes(timer)
                binding?.endContent?.setRightTextValue(null)
            }

            2 -> {
                if (weekDaysValue == 0) {
                    // The end is built on the start's date. With start tomorrow 08:00, an end of
                    // 10:00 gives tomorrow 10:00; 07:00 falls before the start and is rejected
                    // below.
                    if (isNextDay) {
                        val currentDate =
                            TimeUtils.formatTime(orderStartTimeHM, TimeUtils.getDatePattern())
                        val fullTimeString = "$currentDate $timer"
                        this.orderEndTimeHM = TimeUtils.parseDateMillis(
                            fullTimeString, TimeUtils.getDateMinutePattern()
                        )
                        binding?.endContent?.setRightTextValue(
                            getString(R.string.str_next_day_1, timer))
                    } else {
                        // Same-day start with an earlier end rolls the end over. For example,
                        // start 22:00 and end 02:00 gets +24 h, so the task crosses midnight.
                        if ((viewModel?.getTimePrecess(timer) ?: 0L) >= this.orderStartTimeHM) {
                            this.orderEndTimeHM = viewModel?.getTimePrecess(timer) ?: 0L
                            binding?.endContent?.setRightTextValue(timer)
                        } else {
                            this.orderEndTimeHM =
                                (viewModel?.getTimePrecess(timer) ?: 0L) + 24 * 60 * 60 * 1000
                            binding?.endContent?.setRightTextValue(
                                getString(R.string.str_next_day_1, timer))
                        }
                    }
                } else {
                    // Repeating tasks keep the plain value; an end before the start only shows the
                    // "next day" label, and the order check below skips repeating tasks.
                    this.orderEndTimeHM = viewModel?.getTimePrecess(timer) ?: 0L
                    val isNextDayEndTime =
                        this.orderEndTimeHM < this.orderStartTimeHM
                    binding?.endContent?.setRightTextValue(
                        (if (isNextDayEndTime) getString(R.string.str_next_day_1, timer) else timer))
                }
                // Equal times are rejected. The end is cleared and orderEndTime is left unchanged,
                // so the confirm button stays disabled.
                if (this.orderEndTimeHM == this.orderStartTimeHM) {
                    this.orderEndTimeHM = 0
                    binding?.endContent?.setRightTextValue(null)
                    toastShow(getString(R.string.time_equals_tips))
                    return
                } else if (weekDaysValue == 0 && this.orderEndTimeHM < this.orderStartTimeHM) {
                    this.orderEndTimeHM = 0
                    binding?.endContent?.setRightTextValue(null)
                    toastShow(getString(R.string.time_match_error))
                    return
                }
                // Set only once the end time has been accepted.
                orderEndTime = TimeUtils.parseMinutes(timer)
            }

            0 -> {
                // Case 0 clears both times in all forms, which disables the confirm button.
                this.orderStartTimeHM = 0
                this.orderEndTimeHM = 0
                orderStartTime = 0L
                orderEndTime = 0L
                binding?.startContent?.setRightTextValue(null)
                binding?.endContent?.setRightTextValue(null)
            }
        }
    }

}
