/*
 * Runs the countdown-to-shutdown screen for the current receptacle. It shows one of two layout
 * groups: hour and minute wheels for setting a countdown, or a progress view for a countdown that
 * is already running. Launch extras seed the online flag and any running countdown. If no running
 * countdown arrives that way, the screen asks for one and waits behind a loading dialog. MQTT
 * payloads from EventBus go to the view model, whose request and set replies come back through
 * applyCountDown. The confirm and close buttons send a countdown, and a timeout dismisses the
 * dialog if no reply arrives.
 */
package com.ralbenia.intelligent.view.activity.receptacles

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group

import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.mqtt.bean.CountDownDto
import com.base.module_common.mqtt.bean.MqttDataEvent
import com.base.module_common.widget.wheelview.CustomWheelView
import com.valvodex.model.event.MqttOnlineEvent
import com.valvodex.model.event.ReceptaclesShowEvent
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.ralbenia.intelligent.view.widget.RoundProgress
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/RecepCountDownActivity", name = "倒计时关闭页", extras = 1)
class RecepCountDownActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val viewModel: ReceptaclesViewModel by viewModels()
    private lateinit var toolBar: ComToolBar
    private lateinit var tvCountdownInfo: TextView
    private lateinit var viewLine: View
    private lateinit var tvHour: TextView
    private lateinit var tvMinutes: TextView
    private lateinit var wlHour: CustomWheelView
    private lateinit var wlMinute: CustomWheelView
    private lateinit var tvBtn: RoundTextView
    private lateinit var tvTips: TextView
    private lateinit var gpSetting: Group
    private lateinit var viewCircle: View
    private lateinit var viewCircle2: View
    private lateinit var progress: RoundProgress
    private lateinit var tvCountDownClose: TextView
    private lateinit var tvLater: TextView
    private lateinit var tvBtnClose: RoundTextView
    private lateinit var tvTips2: TextView
    private lateinit var gpOngoing: Group
    private val hourList: ArrayList<String> = ArrayList()
    private val minuteList: ArrayList<String> = ArrayList()
    private var popWindow: ContentWithBtnPopWindow? = null
    private var initialDto: CountDownDto? = null

    /**
     * Both lists hold zero-padded strings ("00".."23", "00".."59"), so a wheel index equals its
     * numeric value and index 0 means zero.
     */
    init {
        for (i in 0..23) {
            hourList.add(String.format("%02d", i))
        }
        for (i in 0..59) {
            minuteList.add(String.format("%02d", i))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recp_count_down
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onDestroy() {
        // The popup is dismissed before teardown so its window does not outlive the activity, and
        // the event is posted on every destroy.
        popWindow?.dismiss()
        EventBus.getDefault().post(ReceptaclesShowEvent(1))
        super.onDestroy()
    }

    override fun onEvent() {
        toolBar.setOnBackClickListener {
            finish()
        }

        viewModel.setSchedulesReportEnabled(true)
        // Observers are attached here, after the view model setup call, rather than in onInitView.
        observeViewModel()

        // Rebuilds the text from the chosen hour and the minute wheel's current item. Confirm is
        // enabled only when online and the total is non-zero, so 00:00 keeps it disabled.
        wlHour.setOnItemSelectedListener { index: Int ->
            val selectedHour = hourList[index]
            val selectedMinute = minuteList[wlMinute.getCurrentItem()]
            updateCountDownText(selectedHour, selectedMinute)

            val isOnline = viewModel.mqttOnlineStatus.currentValue() as Boolean
            if (isOnline) {
                setConfirmEnabled(selectedHour.toInt() != 0 || selectedMinute.toInt() != 0)
            } else {
                setConfirmEnabled(false)
            }
        }
        // Mirrors the hour listener, taking the hour from the hour wheel's current item.
        wlMinute.setOnItemSelectedListener { index: Int ->
            val selectedHour = hourList[wlHour.getCurrentItem()]
            val selectedMinute = minuteList[index]
            updateCountDownText(selectedHour, selectedMinute)

            val isOnline = viewModel.mqttOnlineStatus.currentValue() as Boolean
            if (isOnline) {
                setConfirmEnabled(selectedHour.toInt() != 0 || selectedMinute.toInt() != 0)
            } else {
                setConfirmEnabled(false)
            }
        }
        // When offline, this shows a toast and sends nothing. Otherwise it shows the loading
        // dialog and sends an open countdown from the wheels. The timeout callback clears the
        // dialog with a failure toast, and a set reply cancels it in observeViewModel.
        tvBtn.setOnClickListener {
            if (!(viewModel.mqttOnlineStatus.currentValue() as Boolean)) {
                ToastUtils.show(R.string.str_offline)
                return@setOnClickListener
            }
            showDialog()
            viewModel.sendCountDown(buildDto(true))
            viewModel.timeOutHandle {
                dismissDialog()
                ToastUtils.show(R.string.gesture_setting_fail)
            }
        }
        // Sends a closed countdown with 0 minutes, with the same offline check and timeout as
        // confirm.
        tvBtnClose.setOnClickListener {
            if (!(viewModel.mqttOnlineStatus.currentValue() as Boolean)) {
                ToastUtils.show(R.string.str_offline)
                return@setOnClickListener
            }
            showDialog()
            viewModel.sendCountDown(buildDto(false))
            viewModel.timeOutHandle {
                dismissDialog()
                ToastUtils.show(R.string.gesture_setting_fail)
            }
        }

    }

    private fun observeViewModel() {
        // Only buttons that are currently visible are touched. Wheel indexes stand in for values
        // here because index equals value.
        viewModel.mqttOnlineStatus.asLiveData().observe(this) {
            if (tvBtn.visibility == View.VISIBLE) {
                if (it == true) {
                    setConfirmEnabled(wlHour.getCurrentItem() != 0 || wlMinute.getCurrentItem() != 0)
                } else {
                    setConfirmEnabled(false)
                }
            }
            if (tvBtnClose.visibility == View.VISIBLE) {
                setCloseEnabled(it == true)
            }
        }

        // Reacts only when isPowerOn is false. The isShowing check stops a second popup from
        // stacking on top of one that is already open.
        viewModel.powerStatus.asLiveData().observe(this) {
            if (!viewModel.isPowerOn) {
                if (popWindow?.isShowing == true) {
                    return@observe
                }

                popWindow = PopWindowUtils.showContentWithBtnReturn(this@RecepCountDownActivity, getString(R.string.str_sure), getString(R.string.recep_shutdown_quit), "") {
                    //关闭页面
                    finish()
                }
            }
        }

        // The dialog is dismissed on every reply, but a reply is applied only when both isOpen and
        // minutes are present. This path does not cancel the timeout.
        viewModel.reqCountDown.asLiveData().observe(this) { dto ->
            dismissDialog()
            if (dto.isOpen != null && dto.minutes != null) {
                applyCountDown(dto)
            }
        }

        // A set reply cancels the pending timeout. An incomplete reply is treated as a failed
        // setting.
        viewModel.setCountDown.asLiveData().observe(this) { dto ->
            dismissDialog()
            viewModel.cancelTimeOut()
            if (dto.isOpen != null && dto.minutes != null) {
                applyCountDown(dto)
            } else {
                ToastUtils.show(R.string.gesture_setting_fail)
            }
        }
    }

    /**
     * The order matters: views are bound first, then extras are read, and then wheels are built
     * before any text or countdown is applied, because those steps read the wheel positions.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        toolBar = findViewById(R.id.toolbar);
        tvCountdownInfo = findViewById(R.id.tv_countdown_info);
        viewLine = findViewById(R.id.view_line);
        tvHour = findViewById(R.id.tv_hour);
        tvMinutes = findViewById(R.id.tv_minutes);
        wlHour = findViewById(R.id.wl_hour);
        wlMinute = findViewById(R.id.wl_minute);
        tvBtn = findViewById(R.id.tv_btn);
        tvTips = findViewById(R.id.tv_tips);
        gpSetting = findViewById(R.id.gp_setting);
        viewCircle = findViewById(R.id.view_circle);
        viewCircle2 = findViewById(R.id.view_circle2);
        progress = findViewById(R.id.progress)
        tvCountDownClose = findViewById(R.id.tv_count_down_close)
        tvLater = findViewById(R.id.tv_later)
        tvBtnClose = findViewById(R.id.tv_btn_close)
        tvTips2 = findViewById(R.id.tv_tips2)
        gpOngoing = findViewById(R.id.gp_ongoing)

        DeviceInfoModule.getInstance().currentDevice?.let {
            viewModel.deviceDto.set(it)
        }

        // A missing extra counts as online.
        intent?.let {
            val isOnline = it.getBooleanExtra("p_is_online", true)
            viewModel.mqttOnlineStatus.set(isOnline)
        }

        // A countdown is kept only when isOpen is true, so a closed or missing one leaves
        // initialDto null.
        intent?.let {
            @Suppress("DEPRECATION")
            val incomingDto = it.getSerializableExtra("p_count_down_dto") as CountDownDto?
            if (incomingDto != null && incomingDto.isOpen == true) {
                initialDto = incomingDto
            }
        }
        // A request for timing tasks goes out only when no running countdown with minutes came in.
        // Its reply arrives through reqCountDown.
        if (initialDto == null || initialDto?.minutes == null) {
            showDialog()
            viewModel.sendRequestTimingTasks()
            viewModel.timeOutHandle {
                dismissDialog()
            }
        }


        initWheels()
        updateTextFromWheels()
        // isInit makes applyCountDown keep the dto's minutes and always set the confirm state.
        applyCountDown(initialDto, isInit = true)
    }

    /**
     * No threadMode is given, so EventBus delivers this on the posting thread. Null payloads are
     * dropped.
     */
    @Subscribe
    fun onSubscribeMqttData(mqttDataEvent: MqttDataEvent) {
        val payload = mqttDataEvent.payloadDto ?: return
        viewModel.handleMqttPayload(payload)
    }

    /**
     * Delivered on the main thread, so the view model's state updates reach the observers on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnlineChange(mqttOnlineEvent: MqttOnlineEvent) {
        viewModel.updateWifiConnectState()
    }

    /**
     * Writes only to text views that are visible. With hour "00" and minute "05", the ongoing
     * label uses the one-argument format with 5. Otherwise both numbers go into the two-argument
     * format. Parse errors are swallowed, so bad input leaves the text unchanged.
     */
    fun updateCountDownText(currentHour: String, currentMinute: String) {
        try {
            if (tvCountdownInfo.visibility == View.VISIBLE)
                tvCountdownInfo.text = String.format(
                    getString(R.string.shut_down_after_time_two),
                    currentHour.toInt(),
                    currentMinute.toInt()
                )
            if (currentHour.toInt() == 0) {
                if (tvCountDownClose.visibility == View.VISIBLE)
                    tvCountDownClose.text = String.format(getString(R.string.count_down_info_one), currentMinute.toInt())
                return
            }
            if (tvCountDownClose.visibility == View.VISIBLE)
                tvCountDownClose.text = String.format(getString(R.string.count_down_info_two), currentHour.toInt(), currentMinute.toInt())
        } catch (_: Exception) {
        }

    }

    /**
     * Both wheels get the same styling. Their start positions come from initialDto's minutes,
     * split by the view model into padded strings and looked up by indexOf. Without such minutes,
     * both wheels start at index 0.
     */
    fun initWheels() {
        wlHour.setTextSize(17.0f)
        wlHour.setDividerType(CustomWheelView.DividerType.NONE)
        wlHour.setLineSpacingMultiplier(2.0f)
        wlHour.setAdapter(ArrayWheelAdapter(hourList))
        wlMinute.setTextSize(17.0f)
        wlMinute.setDividerType(CustomWheelView.DividerType.NONE)
        wlMinute.setLineSpacingMultiplier(2.0f)
        wlMinute.setAdapter(ArrayWheelAdapter(minuteList))

        // 若存在定时任务数据，初始化滚轮为当前任务时间
        initialDto?.let { dto ->
            if (dto.minutes != null && dto.isOpen == true) {
                val (hour, minute) = viewModel.getSplitHoursMinutesDouble(dto.minutes!!)
                wlHour.setCurrentItem(hourList.indexOf(hour))
                wlMinute.setCurrentItem(minuteList.indexOf(minute))
            } else {
                wlHour.setCurrentItem(0)
                wlMinute.setCurrentItem(0)
            }
        } ?: run {
            wlHour.setCurrentItem(0)
            wlMinute.setCurrentItem(0)
        }
    }

    /**
     * The size checks keep the list lookups within range when a wheel reports a current item past
     * the end of its list.
     */
    fun updateTextFromWheels() {
        if (hourList.size > wlHour.getCurrentItem() && minuteList.size > wlMinute.getCurrentItem()) {
            val hour = hourList[wlHour.getCurrentItem()]
            val minute = minuteList[wlMinute.getCurrentItem()]
            updateCountDownText(hour, minute)
        }
    }

    /**
     * A running countdown shows the progress group and stops here. Otherwise the setting group is
     * shown. Outside init, the passed dto's minutes are set to 0 before the wheels are set from
     * it. Confirm is enabled only for non-zero minutes. At init this path means dto or its minutes
     * was null, so confirm starts disabled.
     */
    fun applyCountDown(dto: CountDownDto?, isInit: Boolean = false) {
        val ongoing = isOngoing(dto)
        updateGroupVisibility(ongoing)

        if (ongoing) {
            updateProgress(dto)
            return
        }

        if (!isInit) dto?.minutes = 0
        setWheelsFromDto(dto)

        if (isInit) {
            setConfirmEnabled(dto?.minutes != null && dto.minutes != 0)
        } else if (tvBtn.visibility == View.VISIBLE) {
            setConfirmEnabled(dto?.minutes != null && dto.minutes != 0)
        }
    }

    /**
     * Open and having minutes together define a running countdown. remainingMinutes is not part of
     * the test.
     */
    fun isOngoing(dto: CountDownDto?): Boolean {
        return dto != null && dto.isOpen == true && dto.minutes != null
    }

    /**
     * Does nothing when the dto or its minutes is null, leaving the wheels where they were.
     */
    fun setWheelsFromDto(dto: CountDownDto?) {
        dto?.minutes?.let {
            val (hour, minute) = viewModel.getSplitHoursMinutesDouble(it)
            wlHour.setCurrentItem(hourList.indexOf(hour))
            wlMinute.setCurrentItem(minuteList.indexOf(minute))
            updateCountDownText(hour, minute)
        }
    }

    /**
     * Every group switch also closes the loading dialog, so any reply that reaches here ends the
     * wait.
     */
    private fun updateGroupVisibility(ongoing: Boolean) {
        dismissDialog()
        gpSetting.visibility = if (ongoing) View.GONE else View.VISIBLE
        gpOngoing.visibility = if (ongoing) View.VISIBLE else View.GONE
    }

    /**
     * A remaining time of 0 switches back to the setting group. The label uses the remaining
     * minutes, or the total if there are none. The progress is remaining divided by total: 45 of
     * 60 gives 75. With no remaining value it is 100.
     */
    fun updateProgress(dto: CountDownDto?) {
        if (isOngoing(dto)) {
            if (dto?.remainingMinutes != null && dto.remainingMinutes == 0) {
                updateGroupVisibility(false)
                return
            }
            val total = dto?.remainingMinutes ?: dto?.minutes
            val (hour, minute) = viewModel.getSplitHoursMinutesInteger(total)
            if (hour.toInt() == 0) {
                tvCountDownClose.text = String.format(getString(R.string.count_down_info_one), minute)
            } else {
                tvCountDownClose.text = String.format(getString(R.string.count_down_info_two), hour, minute)
            }
            val percent = if (dto?.remainingMinutes == null) 100f
            else 100 * (dto!!.remainingMinutes!!.toFloat() / dto.minutes!!.toFloat())
            progress.setProgress(percent.toInt())
        }
    }

    /**
     * Wheel values "01" and "30" are passed as hour 1 and minute 30 to getTotalMinutes. Closing
     * always sends false with 0.
     */
    fun buildDto(isOpen: Boolean): CountDownDto {
        return if (isOpen) {
            val hour = hourList[wlHour.getCurrentItem()].toInt()
            val minute = minuteList[wlMinute.getCurrentItem()].toInt()
            val minutes = viewModel.getTotalMinutes(hour, minute)
            CountDownDto(true, minutes)
        } else {
            CountDownDto(false, 0)
        }
    }

    /**
     * Color and enabled state change together, so a grey button is always a disabled one.
     */
    fun setConfirmEnabled(enabled: Boolean) {
        tvBtn.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (enabled) R.color.c_FFE800 else R.color.c_e8e8e8))
        tvBtn.setEnabled(enabled)
    }

    /**
     * Same pairing as confirm, for the close button of a running countdown.
     */
    fun setCloseEnabled(enabled: Boolean) {
        tvBtnClose.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (enabled) R.color.c_FFE800 else R.color.c_e8e8e8))
        tvBtnClose.setEnabled(enabled)
    }
}
