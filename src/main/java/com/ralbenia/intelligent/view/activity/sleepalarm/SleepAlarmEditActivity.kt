/*
 * Edits one sleep alarm for the current device. It builds the time wheels and the day, preset and
 * snooze chips, and sends every user change to SleepAlarmEditViewModel; the screen redraws only
 * when the view model's alarmState emits. The starting alarm is either the serialized extra (edit)
 * or a fresh alarm at the current time (new). A copy of it kept in originalAlarm lets back and
 * exit detect unsaved changes. Device replies come in through EventBus, are filtered by serial
 * number and handed to the view model, whose common state flow routes them to handlers that either
 * finish the page or toast an error.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.valvodex.widget.wheelview.OnItemSelectedListener
import com.valvodex.model.control.AlarmItem
import com.valvodex.model.control.RepeatPreset
import com.valvodex.model.control.SleepBellItem
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySleepAlarmEditBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.SleepAlarmEditViewModel
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.UiState
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * Opened through ARouter by this path; callers pass key_action_type and, for editing,
 * key_extra_alarm as a serializable AlarmItem.
 */
@Route(path = "/control_center/activities/SleepAlarmEditActivity")
class SleepAlarmEditActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Holds the alarm being edited, the device and the connect state; click handlers never restyle
     * views themselves, they only call into it and wait for alarmState.
     */
    private val viewModel by viewModels<SleepAlarmEditViewModel>()
    /**
     * Bound in onInitView; every access uses ?. so a call before binding does nothing.
     */
    private var binding: ActivitySleepAlarmEditBinding? = null
    /**
     * Keyed by day index, 0 for Sunday through 6 for Saturday; insertion order is the order the
     * chips appear in the layout.
     */
    private val dayViews = linkedMapOf<Int, TextView>()
    /**
     * One chip per RepeatPreset; a chip is highlighted when toRepeatPreset of the alarm's days
     * equals its key.
     */
    private val presetViews = linkedMapOf<RepeatPreset, TextView>()
    /**
     * Keyed by snooze length in minutes (1, 3, 5, 10, 15, 20), so updateWeek can match
     * item.snoozeMinutes directly.
     */
    private val snoozeViews = linkedMapOf<Int, TextView>()
    // Set while the wheels are moved from code, so their listener does not write the time back
    private var isSettingTime = false
    /**
     * Labels are zero-padded and start at 0, so wheel position equals the numeric value:
     * setSelectedPosition(7) shows "07".
     */
    private val hourList = mutableListOf<String>()
    private val minuteList = mutableListOf<String>()
    // 1 edits an existing alarm, any other value creates a new one
    private var actionType = 0
    /**
     * Snapshot compared with viewModel.getAlarm() by equality in showExitPop; repeatDays goes
     * through toList() so the snapshot does not share the list object with the passed item.
     */
    private var originalAlarm: AlarmItem? = null
    /**
     * Mirrors connectState == 2 and gates every click handler and the wheel listener.
     */
    private var canOperate = false

    override fun getLayoutId() = R.layout.activity_sleep_alarm_edit

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run first: the wheel and chip builders below add their views into binding's
        // layouts.
        binding = ActivitySleepAlarmEditBinding.bind(findViewById(R.id.root_view))
        initWheel()
        initWeekButtons()
        initFrequencyButtons()
        initBle()
        initObserver()
        actionType = intent.getIntExtra("key_action_type", 0)
        if (actionType == 1) {
            binding?.tvTitle?.text = getString(R.string.str_edit_alarm)
            (intent.getSerializableExtra("key_extra_alarm") as? AlarmItem)?.let { value ->
                originalAlarm = value.copy(repeatDays = value.repeatDays.toList())
                // The view model takes the item as passed; the screen fills in once alarmState
                // emits it.
                viewModel.loadAlarm(value)
            }
        } else {
            binding?.tvTitle?.text = getString(R.string.sleep_alarm_new)
            val calendar = Calendar.getInstance()
            // A new alarm defaults to the current hour and minute.
            viewModel.resetAlarm(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
            // Snapshot taken after resetAlarm, so leaving a new alarm untouched exits without the
            // save prompt.
            viewModel.getAlarm()?.also { value ->
                originalAlarm = value.copy(repeatDays = value.repeatDays.toList())
            }
        }
        // insertBell only acts on new alarms, where it picks the first bell as the default
        // ringtone.
        viewModel.loadAlarmBellList("") { bells -> insertBell(bells) }
        initBackPress()
    }

    override fun onEvent() {
        // Back icon and system back (initBackPress) both go through showExitPop.
        binding?.ivBack?.setOnClickListener {
            showExitPop()
        }
        binding?.ivConfirm?.setOnClickListener {
            saveAlarm()
        }
        binding?.tvDelete?.setOnClickListener {
            if (canOperate) {
                viewModel.getAlarm()?.also { deleteAlarm(it) }
            }
        }
        // The switch has already toggled when this runs; while offline it is set back to match the
        // alarm, where any snooze other than 0 means on.
        binding?.switchSnooze?.setOnClickListener {
            if (canOperate) {
                if (binding?.switchSnooze?.isChecked == true) {
                    viewModel.applyDefaultSnooze()
                } else {
                    viewModel.setSnoozeMinutes(0)
                }
            } else {
                binding?.switchSnooze?.isChecked = viewModel.getAlarm()?.snoozeMinutes != 0
            }
        }
        // Opens the bell and volume page preloaded with the alarm's current values; its reply
        // comes back with request code 1001 in onActivityResult.
        binding?.layoutRingtone?.setOnClickListener {
            if (!canOperate) {
                return@setOnClickListener
            }
            val alarm = viewModel.getAlarm() ?: return@setOnClickListener
            ARouter.getInstance()
                .build("/control_center/activities/SleepAlarmBellVolumeActivity")
                .withInt("bell_id", alarm.ringtone)
                .withInt("bell_volume", alarm.volume)
                .navigation(this, 1001)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data leaves the alarm unchanged.
        data ?: return
        if (requestCode == 1001) {
            val bellId = data.getIntExtra("bell_id", 0)
            // Missing extras fall back to bell 0 and volume 50.
            val bellVolume = data.getIntExtra("bell_volume", 50)
            viewModel.setRingtone(bellId)
            viewModel.setVolume(bellVolume)
        }
    }

    /**
     * Every DistributionNetBean on the bus arrives here on the main thread; only packets whose sn
     * matches the current device reach the view model, and nothing passes before setDeviceDto has
     * run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        val device = viewModel.deviceDto ?: return
        if (device.sn != bean.sn) return
        viewModel.handleAlarmPacket(bean.data)
    }

    private fun initBle() {
        // Sets the device before packets can arrive; until then onGetData drops everything because
        // deviceDto is null.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    private fun initObserver() {
        // Controls are only usable while the connect state is 2
        viewModel.getConnectStateLiveData().observe(this) {
            canOperate = viewModel.connectState == 2
            updateControlState()
        }
        // Also applied right away, so controls are dimmed or enabled before the first LiveData
        // delivery.
        canOperate = viewModel.connectState == 2
        updateControlState()
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts on each
            // return to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.alarmState.collect { state ->
                    if (state is UiState.Success<*>) {
                        // Only Success states redraw; their data is cast to AlarmItem.
                        updateAlarm(state.data as AlarmItem)
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect(::handleCommonState)
            }
        }
    }

    private fun handleCommonState(state: UiState<*>) {
        // Called for every state from the shared flow, TimeOut included, before anything else is
        // checked.
        viewModel.cancelTimeout6()
        if (state is UiState.TimeOut) {
            toastShow(state.message)
            return
        }
        if (state !is UiState.Success<*>) return
        // A null data ends here; otherwise the packet code picks the handler: 2 for change, 4 for
        // delete, 5 for state change, and any other code is ignored.
        val result = state.data as SleepAlarmPacket.Unsupported? ?: return
        when (result.code) {
            2 -> handleChangePacket(result.behavior, result.payload)
            4 -> handleDeletePacket(result.behavior, result.payload)
            5 -> handleStateChangePacket(result.payload)
        }
    }

    private fun updateAlarm(item: AlarmItem) {
        isSettingTime = true
        binding?.pickerLeft?.setSelectedPosition(item.hour)
        binding?.pickerRight?.setSelectedPosition(item.minute)
        isSettingTime = false
        // The snooze switch is on for any snooze length other than 0.
        binding?.switchSnooze?.isChecked = item.snoozeMinutes != 0
        // The content stays hidden until the first alarm is drawn.
        binding?.layoutContent?.visibility = View.VISIBLE
        binding?.tvIntervalTitle?.visibility = View.VISIBLE
        binding?.layoutSnoozeMinutes?.visibility = View.VISIBLE
        updateWeek(item)
        // Name is looked up in the loaded bell list by id, so the label stays empty until that
        // list holds the ringtone's id.
        viewModel.getAlarm()?.also { alarm ->
            binding?.tvRingtone?.text = viewModel.findAlarmBell(alarm.ringtone)?.name
        }
        // Delete is offered only when editing an existing alarm.
        binding?.tvDelete?.visibility = if (actionType == 1) View.VISIBLE else View.GONE
        dayViews.forEach { (day, view) ->
            applySmallChipState(view, item.repeatDays.contains(day))
        }
        // toRepeatPreset yields one value, so at most one preset chip is highlighted.
        presetViews.forEach { (preset, view) ->
            applySmallChipState(view, viewModel.toRepeatPreset(item.repeatDays) == preset)
        }
    }

    /**
     * Redraws the snooze-minute chips: with snoozeMinutes 0 or less all are greyed, deselected and
     * disabled; otherwise each is enabled only while canOperate and the one equal to snoozeMinutes
     * (e.g. 10) is highlighted.
     */
    private fun updateWeek(item: AlarmItem) {
        val enabled = item.snoozeMinutes > 0
        snoozeViews.forEach { (minute, view) ->
            view.isEnabled = enabled && canOperate
            if (enabled) {
                view.setTextColor(getColor(R.color.c_000000))
                applySmallChipState(view, item.snoozeMinutes == minute)
            } else {
                view.isSelected = false
                view.setTextColor(getColor(R.color.c_818181))
                view.setBackgroundResource(R.drawable.bg_sleep_chip_disabled)
            }
        }
    }

    private fun updateControlState() {
        // Offline controls are drawn at half opacity.
        val alpha = if (canOperate) 1f else 0.5f
        binding?.layoutContent?.alpha = alpha
        binding?.tvDelete?.alpha = alpha
        // Re-run because the snooze chips' enabled flag depends on canOperate.
        viewModel.getAlarm()?.also { alarm ->
            updateWeek(alarm)
        }
    }

    private fun initWheel() {
        hourList.clear()
        minuteList.clear()
        for (hour in 0..23) {
            hourList.add(String.format("%02d", hour))
        }
        for (minute in 0..59) {
            minuteList.add(String.format("%02d", minute))
        }
        binding?.pickerLeft?.data = hourList
        binding?.pickerRight?.data = minuteList
        // Shared by both wheels and reads both selections, so moving either one sends the full
        // hour and minute to setTime.
        val listener = OnItemSelectedListener { _, _, _ ->
            if (isSettingTime || !canOperate) return@OnItemSelectedListener
            val hour = (binding?.pickerLeft?.selectedItem as String?)?.toIntOrNull()
            val minute = (binding?.pickerRight?.selectedItem as String?)?.toIntOrNull()
            if (hour != null && minute != null) {
                viewModel.setTime(hour, minute)
            }
        }
        binding?.pickerLeft?.setOnItemSelectedListener(listener)
        binding?.pickerRight?.setOnItemSelectedListener(listener)
    }

    private fun initWeekButtons() {
        // Day chips are numbered 0 (Sunday) to 6 (Saturday), the same numbering formatRepeatDays
        // uses in the alarm list.
        listOf(
            0 to getString(R.string.sleep_alarm_sunday),
            1 to getString(R.string.sleep_alarm_monday),
            2 to getString(R.string.sleep_alarm_tuesday),
            3 to getString(R.string.sleep_alarm_wednesday),
            4 to getString(R.string.sleep_alarm_thursday),
            5 to getString(R.string.sleep_alarm_friday),
            6 to getString(R.string.sleep_alarm_saturday)
        ).forEach { (day, text) ->
            val view = createChip(text, true)
            view.setOnClickListener {
                if (!canOperate) return@setOnClickListener
                // Only the alarm is changed here; the chip's look follows when alarmState emits.
                viewModel.toggleDay(day)
            }
            dayViews[day] = view
            binding?.layoutWeekDays?.addView(view)
        }

        listOf(
            RepeatPreset.EVERYDAY to getString(R.string.str_date_everyday),
            RepeatPreset.WORKDAY to getString(R.string.str_date_weekday),
            RepeatPreset.WEEKEND to getString(R.string.sleep_alarm_weekend),
            RepeatPreset.ONCE to getString(R.string.str_date_onlyonce)
        ).forEach { (preset, text) ->
            val view = createChip(text, false)
            view.setOnClickListener {
                if (!canOperate) return@setOnClickListener
                viewModel.setRepeatPreset(preset)
            }
            presetViews[preset] = view
            binding?.layoutRepeatPresets?.addView(view)
        }
    }

    private fun initFrequencyButtons() {
        // Six values chunked by 4 give rows [1, 3, 5, 10] and [15, 20]; the second row gets a 12dp
        // top gap and two placeholders.
        listOf(1, 3, 5, 10, 15, 20).chunked(4).forEachIndexed { rowIndex, items ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                if (rowIndex > 0) {
                    setPadding(0, dp(12), 0, 0)
                }
            }
            items.forEach { value ->
                val view = createChip(getString(R.string.erg_save_time, value.toString()), false)
                view.setOnClickListener {
                    if (!canOperate) return@setOnClickListener
                    viewModel.setSnoozeMinutes(value)
                }
                snoozeViews[value] = view
                row.addView(view)
            }
            // Invisible placeholders keep the last row's chips the same width
            repeat(4 - items.size) {
                row.addView(createChip("", false).apply {
                    visibility = View.INVISIBLE
                    isEnabled = false
                })
            }
            binding?.layoutSnoozeMinutes?.addView(row)
        }
    }

    /**
     * Width 0 with weight 1 splits each row equally; circle (day) chips are 40dp tall with 2dp
     * margins and 14sp text, the others 34dp with 4dp margins and 12sp text.
     */
    private fun createChip(text: String, withCircle: Boolean): TextView {
        return TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(0, if (withCircle) dp(40) else dp(34), 1f).apply {
                marginStart = if (withCircle) dp(2) else dp(4)
                marginEnd = if (withCircle) dp(2) else dp(4)
            }
            gravity = Gravity.CENTER
            this.text = text
            textSize = if (withCircle) 14f else 12f
            maxLines = 1
            includeFontPadding = false
            setTextColor(getColor(R.color.c_000000))
            setBackgroundResource(R.drawable.bg_sleep_chip_normal)
        }
    }

    private fun applySmallChipState(view: TextView, selected: Boolean) {
        // Swaps only the background; text colour and isSelected are left as they are.
        view.setBackgroundResource(if (selected) R.drawable.bg_sleep_chip_selected else R.drawable.bg_sleep_chip_normal)
    }

    // A first payload byte of 0x01 closes the page; any other value shows its error tip
    private fun handleDeletePacket(behavior: Int, payload: ByteArray) {
        if (payload.isEmpty()) return
        // Masking with 0xFF reads the byte as unsigned 0 to 255, e.g. byte -1 becomes 255.
        val result = payload[0].toInt() and 0xFF
        if (result == 0x01) {
            finish()
        } else {
            showProtocolError(result)
        }
    }

    /**
     * Applies the same rule as handleDeletePacket to the save reply: 0x01 closes the page, any
     * other first byte goes to showProtocolError.
     */
    private fun handleChangePacket(behavior: Int, payload: ByteArray) {
        if (payload.isEmpty()) return
        val result = payload[0].toInt() and 0xFF
        if (result == 0x01) {
            finish()
        } else {
            showProtocolError(result)
        }
    }

    private fun handleStateChangePacket(payload: ByteArray) {
        if (payload.isEmpty()) return
        // Every non-empty state-change payload is passed on; a toast appears only if its first
        // byte maps to a message.
        showProtocolError(payload[0].toInt() and 0xFF)
    }

    private fun showProtocolError(resultCode: Int) {
        // Codes with no message resource show nothing.
        viewModel.getResultMessageRes(resultCode)?.also { message ->
            toastShow(message)
        }
    }

    private fun insertBell(bells: List<SleepBellItem>?) {
        // Only runs when actionType is exactly 0.
        if (actionType != 0 || bells == null) return
        bells.firstOrNull()?.also { bell ->
            viewModel.setRingtone(bell.id)
            // The snapshot gets the same ringtone, so this default alone does not count as an
            // unsaved change.
            originalAlarm = originalAlarm?.copy(ringtone = bell.id)
        }
    }

    private fun initBackPress() {
        // Always enabled, so system back never closes the page directly.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitPop()
            }
        })
    }

    private fun showExitPop() {
        // AlarmItem supports copy, so == compares every property; an unchanged alarm closes at
        // once, anything else asks first.
        if (viewModel.getAlarm() == originalAlarm) {
            finish()
            return
        }
        val pop = ValvoDexNewUIPopWindow(
            this, PopWindowType.FullContentBtnNewStylePopWindow(
                getString(R.string.sleep_alarm_save_changes_title),
                getString(R.string.sleep_alarm_unsaved_tip),
                getString(R.string.sleep_alarm_do_not_save),
                getString(R.string.str_save),
                { basePopupView ->
                    basePopupView.dismiss()
                    finish()
                },
                { basePopupView ->
                    basePopupView.dismiss()
                    // saveAlarm does not finish the page itself; it closes when the save reply
                    // carries 0x01.
                    saveAlarm()
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        )
        pop.show()
    }

    private fun saveAlarm() {
        // Offline saves stop here with a toast and keep the page open.
        if (!viewModel.isConnected()) {
            toastShow(R.string.sleep_alarm_disconnected_save)
            return
        }
        viewModel.getAlarm()?.also { item ->
            viewModel.startTimeout()
            // The reply comes back through handleCommonState as packet code 2.
            viewModel.saveAlarm(item)
            return
        }
    }

    private fun deleteAlarm(item: AlarmItem) {
        ValvoDexNewUIPopWindow(
            this, PopWindowType.FullContentBtnNewStylePopWindow(
                getString(R.string.str_delete_alarm_title),
                getString(R.string.str_delete_alarm_des),
                getString(R.string.str_cancel),
                getString(R.string.str_sure),
                {
                    it.dismiss()
                },
                {
                    viewModel.startTimeout()
                    // The page closes only when the code 4 reply carries 0x01; dismissing here
                    // just removes the dialog.
                    viewModel.deleteAlarm(item)
                    it.dismiss()
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        ).show()
    }

    private fun dp(value: Int): Int {
        // Rounds to the nearest pixel: 34dp at density 2.75 gives 93.5 + 0.5 = 94.
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }
}
