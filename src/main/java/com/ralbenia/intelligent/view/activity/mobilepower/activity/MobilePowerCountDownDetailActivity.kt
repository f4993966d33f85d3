/*
 * Shows the time left on one of two device countdowns, shutdown or reminder, and lets the user
 * cancel it over BLE. On start it reads the starting minutes and the mode from intent extras. It
 * then registers live-data observers and asks the view model to read the matching timer, and each
 * value that arrives redraws the display. Cancelling needs a confirmation popup, which sends a
 * clear command under a progress dialog and a timeout. A successful 001E or 0021 write result
 * zeroes the countdown and finishes with RESULT_OK.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.CmdInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.mobilepower.viewmodel.MainFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

@Route(path = "/control_center/activities/MobilePowerCountDownDetailActivity")
class MobilePowerCountDownDetailActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {

    private val tag = "MobilePowerCountDownDetailActivity"

    private lateinit var toolbar: ComToolBar
    private lateinit var tvHour: TextView
    private lateinit var tvHourUnit: TextView
    private lateinit var tvMinute: TextView
    private lateinit var tvMinuteUnit: TextView
    private lateinit var tvNoticeContent: TextView
    private lateinit var tvCancel: TextView

    private val viewModel: MainFragmentViewModel by viewModels()

    /** Action type: 1 = shutdown countdown, 2 = notification reminder */
    private var actionType = 1

    override fun getLayoutId(): Int = R.layout.activity_mobile_power_count_down_detail

    override fun getView() = null

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        tvHour = findViewById(R.id.tv_h)
        tvHourUnit = findViewById(R.id.tv_h_unit)
        tvMinute = findViewById(R.id.tv_min)
        tvMinuteUnit = findViewById(R.id.tv_min_unit)
        tvNoticeContent = findViewById(R.id.tv_notice_content)
        tvCancel = findViewById(R.id.tv_cancel)

        intent?.let {
            // Defaults to 0 when the extra is missing, which shows "0" minutes with the hour views
            // hidden.
            val countdownTime = it.getIntExtra("countdown_time", 0)
            // A missing extra means shutdown mode. Any value other than 1 gets the reminder texts
            // and read, but the live refresh in bindViewModel needs exactly 2.
            actionType = it.getIntExtra(ACTION_TYPE, 1)
            updateCountdownDisplay(countdownTime)
        }

        toolbar.setTitleText(
            if (actionType == 1) resources.getString(R.string.str_bs_countdown_close)
            else resources.getString(R.string.str_countdown_shutdown_tip)
        )
        tvNoticeContent.text = getString(
            if (actionType == 1) R.string.str_bs_shutdown else R.string.str_remind
        )

        initBleDevice()
        bindViewModel()

        // Read current countdown state from device
        if (actionType == 1) {
            // These reads run after bindViewModel, so their replies reach the display through the
            // observers already registered.
            viewModel.readTimer1F()
        } else {
            viewModel.readTimer1E()
        }
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener {
            finish()
        }

        // The clear command is sent only after the user confirms in the popup. Dismissing the
        // popup leaves the countdown running.
        tvCancel.setTriggerClick {
            val msg = getString(
                if (actionType == 1) R.string.str_bs_countdown_close_tips
                else R.string.str_cannel_tip
            )
            PopWindowControllerManager.showTwoTextButtonPopWindow(
                this@MobilePowerCountDownDetailActivity,
                msg, null
            ) {
                sendCountdownCommand()
            }
        }
    }

    /**
     * Runs when the timer started by timeOutSet ends with no matching write result having called
     * cancelTimeOut.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.gesture_setting_fail))
    }

    /**
     * Splits minutes only when above 60, so 125 shows 2 h 5 min. Exactly 60 stays as "60" minutes
     * with the hour views hidden.
     */
    private fun updateCountdownDisplay(countdownTime: Int) {
        tvHour.visibility = if (countdownTime > 60) View.VISIBLE else View.GONE
        tvHourUnit.visibility = if (countdownTime > 60) View.VISIBLE else View.GONE
        if (countdownTime > 60) {
            tvHour.text = (countdownTime / 60).toString()
            tvMinute.text = (countdownTime % 60).toString()
        } else {
            tvMinute.text = countdownTime.toString()
        }
    }

    private fun bindViewModel() {
        // Both countdowns come from the one shared view model, so each observer redraws only when
        // its own mode is active.
        viewModel.offCountdown.liveData.observe(this, androidx.lifecycle.Observer<Int> { value ->
            Logger.d("$tag mOffCountdown value $value")
            if (actionType == 1) updateCountdownDisplay(value)
        })

        viewModel.reminderCountdown.liveData.observe(this, androidx.lifecycle.Observer<Int> { value ->
            Logger.d("$tag mReminderCountdown value $value")
            if (actionType == 2) updateCountdownDisplay(value)
        })

        viewModel.writeSuccessful.liveData.observe(this, androidx.lifecycle.Observer<CmdInfoBean> { commandInfo ->
            Logger.d("$tag mWriteSuccessful value $commandInfo")
            dismissDialog()
            // Only these two codes are handled. Other write results just close the dialog and
            // leave the timeout running. A failed result cancels the timeout but keeps the screen
            // open without a message.
            when (commandInfo.mCmd) {
                "001E" -> {
                    cancelTimeOut()
                    if (commandInfo.mIsSuccess) {
                        // Resets the shared live value before finishing, so observers of this view
                        // model see the countdown as cleared.
                        viewModel.reminderCountdown.setValue(0)
                        setResult(RESULT_OK)
                        finish()
                    }
                }

                "0021" -> {
                    cancelTimeOut()
                    if (commandInfo.mIsSuccess) {
                        viewModel.offCountdown.setValue(0)
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
        })
    }

    private fun initBleDevice() {
        // The device is set before the receiver is registered with the view model. If BLE already
        // reports its serial as connected, the connection status is updated at once.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
        if (Ble.getInstance().isConnected(DeviceInfoModule.getInstance().currentDevice.sn)) {
            viewModel.updateConnectStatus(2)
        }
    }

    private fun sendCountdownCommand() {
        // The dialog and timeout start before the write, so a missing reply ends in timeOutLogic's
        // failure toast.
        showDialog()
        timeOutSet()
        if (actionType == 1) {
            // Shutdown countdown: clear it
            viewModel.writeDisplayFlag("0002")
        } else {
            // Reminder: clear it
            viewModel.writeTimer1E("0000")
        }
    }
}
