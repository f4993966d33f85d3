/*
 * Screen for viewing and changing a headphone's hearing settings over Bluetooth. The settings are
 * a hearing-protection switch with a decibel level picked from a grid, a feature switch, and a
 * do-not-disturb switch with a time range. On start it writes query commands for the current
 * device, and onGetData decodes each reply by its first four characters to update switches,
 * visibility and time labels. Every set command records pendingCommand and posts timeoutTask for
 * six seconds; an acknowledgement reply cancels it, otherwise onTimeout reports the device as
 * unresponsive. A broadcast receiver tracks connection state for the same serial number, and while
 * disconnected most handlers return early and the content is dimmed.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.RingPlayManager
import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.TimeFormatUtils
import com.base.baseus.utils.TimeFormatUtils.TimeValue
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityHearingHealthBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.SelectDbValueAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.EarSoundSettingViewModel
import com.ralbenia.intelligent.view.activity.headphones.widget.EarTimePickPopWindow
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.lxj.xpopup.core.BasePopupView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.parseHexInt
import unnamed.parseIntOrDefault
import unnamed.substringSafe
import unnamed.toPaddedHex

@Route(name = "听力健康", path = "/control_center/activities/headphones/HearingHealthActivity")
class HearingHealthActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Stays null until onInitView binds the layout; every view access uses safe calls, so calls
     * made before binding change nothing.
     */
    private var binding: ActivityHearingHealthBinding? = null
    private var device: HomeAllBean.DevicesDTO? = null
    /**
     * Set from the AAA1 reply; the AAA3 reply only shows the do-not-disturb rows when this is
     * true.
     */
    private var featureEnabled: Boolean = false
    /**
     * Starts true so the queries in onInitView go out before any broadcast arrives; afterwards
     * only the connection receiver changes it.
     */
    private var connected = true
    private var timePickPopup: EarTimePickPopWindow? = null
    /**
     * These defaults are replaced in onInitView by the current time, then by an AAA3 reply or the
     * time picker.
     */
    private var startTime: TimeValue = TimeValue(22, 0)
    private var endTime: TimeValue = TimeValue(8, 0)
    /**
     * Sent as the time payload when do-not-disturb is toggled without a range; an AAA3 reply
     * containing it leaves startTime and endTime untouched.
     */
    private val noTimeCode = "FFFFFFFF"
    /**
     * Command name handed to the failure report when the six-second timeout fires.
     */
    private var pendingCommand = ""
    /**
     * Cached copy of the system 12/24-hour setting so onResume can detect a change.
     */
    private var use24Hour = true
    /**
     * One shared Runnable instance, so a single removeCallbacks call cancels every pending post of
     * it, whichever command posted it.
     */
    private val timeoutTask = Runnable { onTimeout() }

    // Tracks connect/disconnect broadcasts for the current device
    private var connectionReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            safeCall { onConnectionChanged(intent) }
        }
    }
    private val viewModel by viewModels<EarSoundSettingViewModel>()

    /**
     * Ignores broadcasts when there is no device, the device is unbound, or the serial differs;
     * this serial check is case-sensitive, unlike the one in onGetData. On reconnect it re-queries
     * status. On disconnect it cancels any pending timeout, so no unresponsive toast follows a
     * command lost with the link.
     */
    private fun onConnectionChanged(intent: Intent) {
        if (device == null || DeviceInfoModule.getInstance().isUnbind) {
            return
        }
        val action = intent.action
        val sn = intent.getStringExtra("device_sn")
        if (sn != device?.sn) {
            return
        }
        if (action == "send_connect_state") {
            connected = true
            updateEarViewAlpha()
            queryStatus()
        } else if (action == "send_disConnect_state") {
            connected = false
            updateEarViewAlpha()
            getMainHandler().removeCallbacks(timeoutTask)
        }
    }

    private fun onBackClick() {
        finish()
    }

    /**
     * Requests the opposite of the switch's current checked state, e.g. an unchecked switch sends
     * BAA201 and a checked one sends BAA200.
     */
    private fun onFirstSwitchChanged(binding: ActivityHearingHealthBinding) {
        if (!connected) {
            return
        }
        sendSwitchCommand(!binding.sbRight.isChecked)
    }

    /**
     * Only the enabling direction needs confirmation; disabling immediately sends BAA400 followed
     * by noTimeCode.
     */
    private fun onNotDisturbSwitchChanged(binding: ActivityHearingHealthBinding) {
        if (!connected) {
            return
        }
        if (!binding.sbDisturbRight.isChecked) {
            // 试图开启免打扰：先弹提示，确认后才真正下发
            BasePopWindowManager.showFullContentSmallerPopup(
                this@HearingHealthActivity,
                getString(R.string.str_not_disturb_mode_tip),
                null,
                getString(R.string.str_cancel),
                getString(R.string.go_on)
            ) {
                enableNotDisturb()
            }
        } else {
            // 允许关闭
            sendNoiseTimeCommand(false, noTimeCode)
        }
    }

    private fun enableNotDisturb() {
        sendNoiseTimeCommand(true, noTimeCode)
    }

    /**
     * Same shape as the do-not-disturb switch: enabling waits for the popup's confirm button, and
     * cancel only dismisses it, so nothing is sent. Both paths pass -1 instead of a grid level.
     */
    private fun onProtectionSwitchChanged() {
        if (!connected) return
        val currentState = binding?.swRight?.isChecked ?: false
        val newState = !currentState
        if (!currentState) {
            // 开启听力保护 → 弹窗
            ValvoDexNewUIPopWindow(
                this@HearingHealthActivity,
                PopWindowType.FullContentBtnNewStylePopWindow(
                    getString(R.string.str_hearing_protection_tip),
                    "",
                    getString(R.string.str_cancel),
                    getString(R.string.str_confirm),
                    { popup -> dismissPopup(popup) },
                    { popup -> confirmProtection(newState, popup) },
                    PopWindowPar(Gravity.CENTER, false, false),
                    null
                )
            ).showPopWindow()
        } else {
            // 关闭听力保护
            sendSoundSetting(newState, -1)
        }
    }

    private fun dismissPopup(baseLazyPopupWindow: BasePopupView) {
        baseLazyPopupWindow.dismiss()
    }

    /**
     * The command is sent before the popup closes, so the timeout is already posted when the
     * dialog disappears.
     */
    private fun confirmProtection(newState: Boolean, popup: BasePopupView) {
        sendSoundSetting(newState, -1)
        popup.dismiss()
    }

    /**
     * The tag on ivListen records playback state, 0 stopped and 1 playing; startRingPlay,
     * stopRingPlay and onRingStopped keep it in step with the icon.
     */
    private fun onPlayButtonClick(binding: ActivityHearingHealthBinding, it: ImageView) {
        if (binding.ivListen.tag == 0) {
            startRingPlay()
        } else {
            stopRingPlay()
        }
    }

    /**
     * Both actions share one filter and one receiver. From Android 13 an export flag is mandatory,
     * and RECEIVER_EXPORTED also lets broadcasts from other apps be delivered.
     */
    private fun registerConnectionReceiver() {
        val filter = IntentFilter().apply {
            addAction("send_disConnect_state")
            addAction("send_connect_state")
        }
        connectionReceiver?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(it, filter, RECEIVER_EXPORTED)
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                registerReceiver(it, filter)
            }
        }
    }

    /**
     * Callback from the time picker; if either end is null the pick is ignored. The local times
     * and labels are updated before sending, so they show the new range even if the device later
     * rejects it. The payload is start hour, start minute, end hour, end minute, each formatted
     * with toPaddedHex(2) and appended after BAA401.
     */
    private fun onTimeRangePicked(start: TimeValue?, end: TimeValue?) {
        if (!connected) return
        if (start != null && end != null) {
            startTime = start
            endTime = end
            refreshTimeText()
            try {
                sendNoiseTimeCommand(
                    true,
                    startTime.hour24.toPaddedHex(2) +
                            startTime.minute.toPaddedHex(2) +
                            endTime.hour24.toPaddedHex(2) +
                            endTime.minute.toPaddedHex(2)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Completion callback from RingPlayManager; the state argument is not inspected, and the
     * button is always reset to its stopped form.
     */
    private fun onRingStopped(state: Int) {
        binding?.ivListen?.setImageResource(R.mipmap.ic_h_stop)
        binding?.ivListen?.tag = 0
    }

    private fun stopRingPlay() {
        binding?.ivListen?.setImageResource(R.mipmap.ic_h_stop)
        RingPlayManager.getInstance().stop()
        binding?.ivListen?.tag = 0
    }

    /**
     * The tag is set to 1 before play starts, so a second tap while the sound is starting routes
     * to stopRingPlay.
     */
    fun startRingPlay() {
        binding?.ivListen?.tag = 1
        binding?.ivListen?.setImageResource(R.mipmap.ic_h_play)
        RingPlayManager.getInstance().play(
            4,
            false,
            3,
            ) { state -> onRingStopped(state) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hearing_health
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Six fixed levels from 75 to 100 in steps of 5, each with a localized example description;
     * the six-column grid in initRecycler fits them in one row. handleStatusData matches a
     * reported level against these values.
     */
    fun buildDbValues(mode: String?): List<DbValueBean> {
        return mutableListOf(
            DbValueBean(75, ContextUtil.getAppContext().getString(R.string.str_noise_cleaner)),
            DbValueBean(80, ContextUtil.getAppContext().getString(R.string.str_noise_restaurant)),
            DbValueBean(85, ContextUtil.getAppContext().getString(R.string.str_noise_traffic)),
            DbValueBean(90, ContextUtil.getAppContext().getString(R.string.str_noise_motorcycle)),
            DbValueBean(95, ContextUtil.getAppContext().getString(R.string.str_noise_car)),
            DbValueBean(100, ContextUtil.getAppContext().getString(R.string.str_noise_ambulance)),
        )
    }

    /**
     * Cancels the pending timeout and stops playback. It unregisters the receiver once, nulling it
     * so a repeat call skips it, and unregisters from EventBus only when registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        safeCall {
            getMainHandler().removeCallbacks(timeoutTask)
            stopRingPlay()
            connectionReceiver?.let {
                unregisterReceiver(it)
                connectionReceiver = null
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    /**
     * The non-null binding is captured once so every listener below uses the same instance.
     */
    override fun onEvent() {
        val binding = binding ?: return
        binding.imBack.setOnClickListener { onBackClick() }
        binding.sbRight.setOnCheck { onFirstSwitchChanged(binding) }
        binding.sbDisturbRight.setOnCheck { onNotDisturbSwitchChanged(binding) }
        binding.swRight.setOnCheck { onProtectionSwitchChanged() }
        binding.ivListen.setTriggerClick(block = { onPlayButtonClick(binding, it) })
        binding.layoutStartTime.setTriggerClick(block = { onStartTimeClick(it) })
        binding.layoutEndTime.setTriggerClick(block = { onEndTimeClick(it) })
        binding.tvClick.setTriggerClick(block = { onNotDisturbDescClick(it) })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // Accepts only replies for the current device, with the serial compared ignoring case, and
        // only when the payload is longer than four characters. The first four characters pick the
        // reply type, and characters 4..6 carry a state where "01" means on or success.
        val data = device?.takeIf { it.sn.equals(bean.getSn(), ignoreCase = true) && bean.getData().length > 4 }?.let { bean.getData() } ?: return
        val deviceCode = data.substringSafe(0, 4)
        when (deviceCode) {
            "AA93" -> handleStatusData(data)
            "AA94" -> {
                // Acknowledgement of a sound-setting command; any state other than "01" opens the
                // failure popup with the reply code and state.
                val state = data.substringSafe(4, 6)
                getMainHandler().removeCallbacks(timeoutTask)
                if (state != "01") {
                    EarSetFailedUtil.showSetFailedPopWindow(this@HearingHealthActivity, device?.model, device?.sn, deviceCode, state)
                }
            }
            "AAA1" -> {
                // Feature state reply. When on, it chains a BAA3 query, whose AAA3 reply fills in
                // the do-not-disturb rows; when off, those rows are hidden right away.
                featureEnabled = data.substringSafe(4, 6) == "01"
                binding?.sbRight?.setOpen(featureEnabled)
                if (featureEnabled) queryNoiseFlag() else {
                    binding?.groupDisturb?.visibility = View.GONE
                    binding?.layoutTime?.visibility = View.GONE
                }
            }
            "AAA2" -> {
                // Acknowledgement of the feature switch command sent by sendSwitchCommand.
                getMainHandler().removeCallbacks(timeoutTask)
                val state = data.substringSafe(4, 6)
                if (state != "01") EarSetFailedUtil.showSetFailedPopWindow(this@HearingHealthActivity, device?.model, device?.sn, deviceCode, state)
            }
            "AAA3" -> {
                // Do-not-disturb reply. Characters 6..14 hold start hour, start minute, end hour
                // and end minute, two characters each; e.g. in AAA301 followed by eight
                // characters, sh comes from 6..8 and em from 12..14.
                val state = data.substringSafe(4, 6)
                binding?.sbDisturbRight?.setOpen(state == "01")
                // Depends on the AAA1 reply having set featureEnabled; queryStatus writes BAA1
                // first, and BAA3 is only queried after AAA1 arrives.
                if (featureEnabled) {
                    binding?.groupDisturb?.visibility = View.VISIBLE
                    binding?.layoutTime?.visibility = if (state == "01") View.VISIBLE else View.GONE
                    if (data.contains(noTimeCode)) {
                        refreshTimeText()
                        return
                    }
                    // start hour, start minute, end hour, end minute
                    val sh = data.parseIntOrDefault(6, 8)
                    val sm = data.parseIntOrDefault(8, 10)
                    val eh = data.parseIntOrDefault(10, 12)
                    val em = data.parseIntOrDefault(12, 14)
                    startTime = TimeValue(sh, sm)
                    endTime = TimeValue(eh, em)
                    refreshTimeText()
                } else {
                    binding?.groupDisturb?.visibility = View.GONE
                    binding?.layoutTime?.visibility = View.GONE
                }
            }
            "AAA4" -> {
                // Acknowledgement of the do-not-disturb time command sent by sendNoiseTimeCommand.
                val state = data.substringSafe(4, 6)
                getMainHandler().removeCallbacks(timeoutTask)
                if (state != "01") EarSetFailedUtil.showSetFailedPopWindow(this@HearingHealthActivity, device?.model, device?.sn, deviceCode, state)
            }
        }
    }

    /**
     * The order matters: binding must exist before any view access, and the play tag starts at 0.
     * initRecycler must run before queryStatus, because handleStatusData returns early when the
     * grid has no adapter yet.
     */
    override fun onInitView(bundle: Bundle?) {
        enableDialog = false
        binding = ActivityHearingHealthBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        binding?.ivListen?.tag = 0
        registerConnectionReceiver()
        initTimeSettings()
        initRecycler()
        queryStatus()
    }

    /**
     * Re-reads the system time format on each return to the screen and, on change, reformats the
     * labels and any open picker.
     */
    override fun onResume() {
        super.onResume()
        if (use24Hour != TimeFormatUtils.is24HourFormat(this)) {
            use24Hour = TimeFormatUtils.is24HourFormat(this)
            refreshTimeText()
            if (timePickPopup?.isShowing() == true) {
                timePickPopup?.changeTimeFormat(use24Hour)
            }
        }
    }

    fun initRecycler() {
        val rv = binding?.rvList ?: return
        rv.layoutManager = GridLayoutManager(this, 6)
        val adapter = SelectDbValueAdapter(buildDbValues(device?.model))
        adapter.setSelectedBackgroundRes(R.drawable.shape_fecc2b_7)
        adapter.setTextColorRes(R.color.c_000000, R.color.c_A4AFBE)
        adapter.setSelectMode(1)
        adapter.setSelectEnabled(true)
        rv.adapter = adapter
        // The adapter is passed along so the handler can read the typed item at the clicked
        // position.
        adapter.setOnItemClickListener { baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int ->
            onDbItemClick(adapter, baseAdapter, itemView, position)
        }
    }

    /**
     * Clicks change nothing unless protection is switched on and the device is connected. The
     * tapped item's isOpen flag and level are sent as is.
     */
    private fun onDbItemClick(adapter: SelectDbValueAdapter, baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
        if (binding?.swRight?.isChecked == true) {
            val item = adapter.getItem(position)
            if (!connected) {
                return
            }
            sendSoundSetting(item.isOpen == true, item.value)
        }
    }

    /**
     * Start and end both begin at the current time until an AAA3 reply or the picker replaces
     * them.
     */
    fun initTimeSettings() {
        use24Hour = TimeFormatUtils.is24HourFormat(this)
        startTime = TimeFormatUtils.currentTimeValue()
        endTime = TimeValue(startTime.hour24, startTime.minute)
        refreshTimeText()
    }

    /**
     * Runs only if no acknowledgement removed timeoutTask within six seconds; it hides the loading
     * dialog and reports pendingCommand with the state "FF".
     */
    private fun onTimeout() {
        dismissDialog()
        toastShow(R.string.str_device_unresponsive)
        EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn, pendingCommand, "FF")
    }

    /**
     * Half opacity marks the controls as unusable while disconnected; the handlers' connected
     * checks do the actual blocking.
     */
    private fun updateEarViewAlpha() {
        binding?.layoutContain?.alpha = if (connected) 1.0f else 0.5f
    }

    private fun onStartTimeClick(it: LinearLayout) {
        if (!connected) return
        showTimePicker(0)
    }

    private fun onEndTimeClick(it: LinearLayout) {
        if (!connected) return
        showTimePicker(1)
    }

    /**
     * Opens the do-not-disturb guide page for this model in the web view activity.
     */
    private fun onNotDisturbDescClick(it: TextView) {
        if (!connected) {
            return
        }
        val postcard =
            ARouter.getInstance().build("/com/base/module_common/js/WebViewV2Activity")
        postcard.withString(
            "p_webview_url",
            H5LinkUtil.guidePageUrl(device?.model, "do_not_disturb_time_des")
        ).navigation()
    }

    /**
     * Asks for the do-not-disturb state; the answer arrives as an AAA3 reply.
     */
    fun queryNoiseFlag() {
        if (!connected) return
        device?.let { BluetoothDataWriteManager.write(it.model, "BAA3", it.sn) }
    }

    /**
     * BAA1 is answered by AAA1 (feature state) and BA93 by AA93 (protection status and level).
     */
    fun queryStatus() {
        if (!connected) return
        device?.let {
            BluetoothDataWriteManager.write(it.model, "BAA1", it.sn)
            BluetoothDataWriteManager.write(it.model, "BA93", it.sn)
        }
    }

    /**
     * In 12-hour mode each TimeValue is first converted with toTime12 and then formatted; in
     * 24-hour mode it is formatted directly.
     */
    fun refreshTimeText() {
        if (use24Hour) {
            binding?.tvStartTime?.text = TimeFormatUtils.formatTime24(startTime)
            binding?.tvEndTime?.text = TimeFormatUtils.formatTime24(endTime)
        } else {
            val startValue = TimeFormatUtils.toTime12(startTime)
            val endValue = TimeFormatUtils.toTime12(endTime)
            binding?.tvStartTime?.text = TimeFormatUtils.formatTime12(startValue)
            binding?.tvEndTime?.text = TimeFormatUtils.formatTime12(endValue)
        }
    }

    /**
     * Needs at least eight characters: the protection flag at 4..6 and the level at 6..8, parsed
     * with parseHexInt. The level drives the grid selection. If no grid item has that value, the
     * description is cleared and hidden even when protection is on.
     */
    fun handleStatusData(data: String?) {
        if (data == null || data.length < 8) return
        binding?.layoutProtect?.visibility = View.VISIBLE
        val protect = data.substringSafe(4, 6) == "01"
        val volume = data.substringSafe(6, 8).parseHexInt()
        binding?.swRight?.setChecked(protect)
        binding?.dbLayout?.visibility = if (protect) View.VISIBLE else View.GONE
        val adapter = binding?.rvList?.adapter as? SelectDbValueAdapter ?: return
        adapter.updateSelected(protect, volume)
        val bean = adapter.findByValue(volume)
        if (bean != null) {
            binding?.tvDbDes?.text = bean.des
            binding?.tvDbDes?.visibility = if (protect) View.VISIBLE else View.GONE
        } else {
            binding?.tvDbDes?.text = ""
            binding?.tvDbDes?.visibility = View.GONE
        }
    }

    /**
     * Enabling without a range sends BAA401FFFFFFFF and disabling sends BAA400FFFFFFFF. The dialog
     * shown here is closed by onTimeout.
     */
    fun sendNoiseTimeCommand(isOpen: Boolean, cmd: String?) {
        if (!connected) return
        showDialog()
        pendingCommand = "BAA4"
        getMainHandler().postDelayed(timeoutTask, 6000L)
        val sb = StringBuilder().append("BAA4").append(if (isOpen) "01" else "00").append(cmd)
        device?.let { BluetoothDataWriteManager.write(it.model, sb.toString(), it.sn) }
    }

    /**
     * Sends BAA201 to enable or BAA200 to disable, with the same dialog and six-second timeout as
     * the time command.
     */
    fun sendSwitchCommand(isOpen : Boolean) {
        if (!connected) return
        showDialog()
        pendingCommand = "BAA2"
        getMainHandler().postDelayed(timeoutTask, 6000L)
        val sb = StringBuilder().append("BAA2").append(if (isOpen) "01" else "00")
        device?.let { BluetoothDataWriteManager.write(it.model, sb.toString(), it.sn) }
    }

    /**
     * Unlike the other senders it neither checks connected nor shows the dialog; its callers do
     * the connected check. The write goes through the view model, and the AA94 reply cancels the
     * timeout.
     */
    fun sendSoundSetting(isOpen: Boolean, value: Int) {
        pendingCommand = "BA94"
        getMainHandler().postDelayed(timeoutTask, 6000L)
        viewModel.setHearingProtection(isOpen,value,device?.sn,device?.model)
    }

    /**
     * The picker is built once and reused. showPopupWindow runs only when it is not already
     * showing, and the type (0 for start, 1 for end) and current times are reapplied on every
     * call.
     */
    fun showTimePicker(type: Int) {
        if (timePickPopup == null) {
            timePickPopup = EarTimePickPopWindow(this, use24Hour) { start, end ->
                onTimeRangePicked(start, end)
            }
        }
        if (timePickPopup?.isShow != true) {
            timePickPopup?.showPopupWindow(use24Hour)
        }
        timePickPopup?.setSelectType(type, startTime, endTime)
    }
}
