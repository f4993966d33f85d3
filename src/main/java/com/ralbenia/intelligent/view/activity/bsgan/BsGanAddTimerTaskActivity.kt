/*
 * Lets the user pick a countdown in hours and minutes for either the start row (item 0) or the end
 * row (item 1), then sends it to the Bluetooth device through the shared BsGanHomeViewModel. Rows
 * whose timer already has seconds remaining are locked, and both rows are disabled while the
 * device is offline. If a timer is already active, confirming first sends a clear command and
 * waits for its reply event before sending the timer; otherwise the timer is sent at once. The
 * flags clearPending and saveSent are set before each send and decide how onReceivingBluetoothData
 * handles incoming replies.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.ralbenia.intelligent.view.viewmodel.BsGanHomeViewModel
import com.ralbenia.intelligent.view.widget.HourMinutesPopWindow1

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.toPaddedHex

/*
Add a timer task
 */
@Route(path = "/control_center/activities/BsGanAddTimerTaskActivity", name = "添加倒计时")
class BsGanAddTimerTaskActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var layoutOffline: LinearLayout
    private lateinit var orderStart: RelativeLayout
    private lateinit var tvOpen: TextView
    private lateinit var tvValueOn: TextView
    private lateinit var orderEnd: RelativeLayout
    private lateinit var tvClose: TextView
    private lateinit var tvValueOff: TextView
    private lateinit var tvTimer: TextView
    private lateinit var tvButton: TextView

    /**
     * Device serial number from the intent; when it is null, confirmTimer and saveTimerTask send
     * nothing.
     */
    private var sn: String? = null
    /**
     * Taken from the DeviceInfoModule singleton; when it is null, both locks stay false and every
     * command call does nothing.
     */
    var viewModel: BsGanHomeViewModel? = null
    /**
     * True when the view model reports remaining off-status seconds for this type; the start row
     * then stays disabled even while connected, as endLocked does for the end row using on-status
     * seconds.
     */
    private var startLocked: Boolean = false
    private var endLocked: Boolean = false
    private var isConnected = false
    private var totalMinutes = 0 // Total time in minutes
    /**
     * Timer type from the intent (default 0). It is passed to every view model query, and the
     * value 5 selects the clear code "0027" instead of "0028".
     */
    private var type = 0
    private var time = "00:00"
    private var taskId = -1L
    private var hours = ""
    private var minutes = ""
    /**
     * Holds -1 until a row is picked, then 0 or 1; saveTimerTask passes it to getCommandCode.
     */
    private var selectedItem = -1
    /**
     * Until saveTimerTask runs, this holds only the fixed header, and replies are not matched
     * against it until then.
     */
    private var commandPrefix: String = "9AAA10"
    /**
     * Set just before the timer command goes out, so only replies after that point can close the
     * screen.
     */
    private var saveSent = false
    /**
     * True between sending a clear command and receiving its "0027"/"0028" reply, which then
     * triggers saveTimerTask.
     */
    private var clearPending = false
    private val tag = BsGanAddTimerTaskActivity::class.java.simpleName
    override fun getLayoutId(): Int {
        return R.layout.activity_bs_gan_add_timer_task
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        sn = intent.getStringExtra("sn")
        type = intent.getIntExtra("type", 0)
        viewModel = DeviceInfoModule.getInstance().bsGanHomeViewModel
        // Have scheduled tasks
        if (viewModel != null) {
            startLocked = viewModel!!.getOffStatusSeconds(type) > 0
            endLocked = viewModel!!.getOnStatusSeconds(type) > 0
        }
        isConnected = Ble.getInstance().isConnected(sn)
        // Views must be bound before setEnabledState touches the lateinit fields.
        init()
        setEnabledState(isConnected)
    }

    private fun init() {
        toolbar = findViewById(R.id.toolbar)
        layoutOffline = findViewById(R.id.layout_offline)
        orderStart = findViewById(R.id.order_start)
        tvOpen = findViewById(R.id.tv_open)
        tvValueOn = findViewById(R.id.tv_value_on)
        orderEnd = findViewById(R.id.order_end)
        tvClose = findViewById(R.id.tv_close)
        tvValueOff = findViewById(R.id.tv_value_off)
        tvTimer = findViewById(R.id.tv_timer)
        tvButton = findViewById(R.id.tv_button)
    }

    private fun sendCommand(sn: String, index: String, value: String) {
        viewModel?.sendCommand(sn, index, value)
    }

    private fun confirmTimer() {
        // Yields false when the view model is null, so the direct save path is taken.
        if (viewModel?.hasActiveTimer(type) == true) {
            //Countdowns exist, and if you need to overwrite them, you need to clear the countdowns first.
            PopWindowControllerManager.showTwoTextButtonPopWindow(this,
                getText(R.string.str_bs_gan_overwrite_existing_tasks).toString(),
                getText(R.string.str_bs_gan_set_timer_tip).toString()) {
                // If sn is null, confirming does nothing: no dialog, no timeout and no command.
                sn?.let {
                    showDialog()
                    // saveTimerTask does not restart the timeout, so this single timeout covers
                    // both the clear reply and the later save reply.
                    timeOutSet()
                    // Set before sending so the clear reply is routed to saveTimerTask instead of
                    // the save-reply check.
                    clearPending = true
                    if (type == 5) {
                        sendCommand(sn!!, "0027", "0000")
                    } else{
                        sendCommand(sn!!, "0028", "0000")
                    }
                }
            }
        } else {
            showDialog()
            timeOutSet()
            saveTimerTask()
        }
    }


    /**
     * Builds the reply header expected for a save. For the code "ABCD" it yields "9AAA10ABCD0001",
     * and replies are matched against it by prefix.
     */
    private fun buildCommand(value: String): String {
        return "9AAA10" +value+"0001"
    }

    /**
     * Enables both rows when online, then narrows them with the lock flags. The lock updates must
     * come after the blanket enable, or locked rows would be re-enabled. When offline, the code
     * shows layoutOffline and disables both rows whatever the locks say.
     */
    private fun setEnabledState(isOn: Boolean) {
        orderStart.isEnabled = isOn
        tvOpen.isEnabled = isOn
        orderEnd.isEnabled = isOn
        tvClose.isEnabled = isOn
        layoutOffline.visibility = if (isOn) View.GONE else View.VISIBLE
        if (isOn) {
            updateStartViews()
            updateEndViews()
        }
    }

    private fun updateEndViews() {
        orderEnd.isEnabled = !endLocked
        tvClose.isEnabled = !endLocked
    }

    private fun updateStartViews() {
        orderStart.isEnabled = !startLocked
        tvOpen.isEnabled = !startLocked
    }

    /**
     * Does nothing unless both the view model and sn are set. commandPrefix and saveSent are armed
     * before the send so the reply check is ready when the reply arrives.
     */
    private fun saveTimerTask() {
        if (viewModel != null) {
            sn?.let {
                val extract = viewModel!!.getCommandCode(type, selectedItem)
                commandPrefix = buildCommand(extract)
                saveSent = true
                viewModel!!.sendOtherValue(sn!!, extract, totalMinutes.toPaddedHex(4))
            }
        }
    }


    /**
     * The chosen time fills the picked row's value text and clears the other row's, so only one
     * countdown is set per save.
     */
    private fun showTimePicker(item: Int) {
        val pop = HourMinutesPopWindow1(this)
            .setHourRange(11)
            .setTitle(getString(R.string.str_bs_choose_time))
            .setDefaultTime("")
            .setCyclic(false)
            .setShieldTimeZero(true)
            .setOnResultListener { t ->
                time = t
                // Only a five-character "HH:MM" result is parsed. For "01:30", hours is "01",
                // minutes is "30" and totalMinutes is 1 * 60 + 30 = 90. Any other length keeps the
                // previous hours, minutes and totalMinutes.
                if (t.length == 5) {
                    hours = t.substring(0, 2)
                    minutes = t.substring(3)
                    totalMinutes = hours.toInt() * 60 + minutes.toInt()
                }
                selectedItem = item
                if (item == 0) {
                    tvValueOn.text = getString(R.string.str_bs_gan_timer, hours, minutes)
                    tvValueOff.text = ""
                } else {
                    tvValueOff.text = getString(R.string.str_bs_gan_timer, hours, minutes)
                    tvValueOn.text = ""
                }
                updateTimerText()
            }
        pop.showPopupWindow()
    }

    /**
     * The confirm button needs both a picked row and a positive duration. With totalMinutes at
     * zero the tip text is left unchanged; otherwise the picked row's tip is shown with only its
     * first character tinted.
     */
    private fun updateTimerText() {
        tvButton.isEnabled = (selectedItem >= 0 && totalMinutes > 0)
        if (totalMinutes > 0) {
            val txtOpen = getString(R.string.str_str_bs_gan_countdown_open_tip, hours, minutes)
            val txtClose = getString(R.string.str_str_bs_gan_countdown_close_tip, hours, minutes)
            if (selectedItem == 0) {
                val spannableString = SpannableString(txtOpen)
                val colorSpan = ForegroundColorSpan(resources.getColor(R.color.c_E74858))
                val flags = Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                spannableString.setSpan(colorSpan, 0, 1, flags)
                tvTimer.text = spannableString
            }else if (selectedItem == 1) {
                val spannableString = SpannableString(txtClose)
                val colorSpan = ForegroundColorSpan(resources.getColor(R.color.c_E74858))
                val flags = Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                spannableString.setSpan(colorSpan, 0, 1, flags)
                tvTimer.text = spannableString
            }else{
                tvTimer.text = ""
            }
        }
    }

    override fun onEvent() {
        //Observation status
        (viewModel as? BleViewModelV2)?.apply {
            getConnectStateLiveData().observe(this@BsGanAddTimerTaskActivity) { isOnline ->
                when (isOnline) {
                    0 -> isConnected = false
                    2 -> isConnected = true
                }
                setEnabledState(isConnected)
            }
        }
        toolbar.setBackClickListener {
            finish()
        }
        orderStart.setOnClickListener {
            //Set switch time
            showTimePicker(0)
        }
        orderEnd.setOnClickListener {
            showTimePicker(1)
        }
        tvButton.setOnClickListener {
            confirmTimer()
        }
    }

    /**
     * Receive Bluetooth command return value
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceivingBluetoothData(bean: DistributionNetBean?) {
        // Because the subscription is sticky, the last posted DistributionNetBean can be delivered
        // right away; while clearPending and saveSent are both false, such an event has no effect.
        bean?.let {
            Log.e(tag, "onReceivingBluetoothData data " + bean.data)
            //Get the instruction code sent by the device
            val decode = viewModel?.extractCode(bean.data)
            // A clear reply counts only while clearPending is set. The flag is reset first, so a
            // repeated reply cannot send the timer twice.
            if ((decode == "0027" || decode == "0028") && clearPending) {
                clearPending = false
                //After the delay and countdown operation is successful, it will continue to execute the logic of adding countdown timer
                viewModel?.resetTimers(decode)
                saveTimerTask()
            } else {
                //other command
                val response = bean.data
                // Replies that do not start with the prefix built in saveTimerTask are ignored, so
                // the dialog stays open until the timeout.
                if (saveSent && response.startsWith(commandPrefix)) {
                    cancelTimeOut()
                    dismissDialog()
                    finish()
                }
            }
        }

    }
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.gesture_setting_fail))
    }

    override fun getView(): BaseView<Any>? {
        return null
    }
}
