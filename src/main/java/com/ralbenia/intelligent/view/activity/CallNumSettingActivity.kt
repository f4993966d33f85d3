/*
 * Lets the user turn a device call-number feature on or off and set its number over Bluetooth. The
 * screen follows device replies that arrive as EventBus events. Touching the switch or tapping
 * save writes a command string through BluetoothDataWriteManager, shows a dialog and arms a
 * 3-second timer. A matching reply in receiveBleResponseMsg cancels the timer and updates
 * switchState, the input field or the activity result; if the timer fires first, failure code "FF"
 * is reported. Connection changes arrive in updateSwitchButtonState, which re-queries state and
 * recomputes which controls are enabled.
 */
package com.ralbenia.intelligent.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.button.SwitchButton
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.util.Utils
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

@Route(path = "/control_center/activities/CallNumSettingActivity", name = "呼叫号码设置页面")
class CallNumSettingActivity :
    BaseActivity<BaseModel?, BasePresenter<BaseView<Any?>?, BaseModel?>?>() {

    private lateinit var toolBar: ComToolBar
    private lateinit var disconnectTvLayout: LinearLayout
    private lateinit var earDisconnectTv: TextView
    private lateinit var tvCallTitle: TextView
    private lateinit var switchBtn: SwitchButton
    private lateinit var etInputNum: EditText
    private lateinit var saveNumTv: TextView

    /**
     * Last switch state accepted from the intent extra or a device reply; the widget is set to
     * match it rather than flipped by the user's touch.
     */
    private var switchState = false
    /**
     * Holds the pending timer from startTimeout and is reassigned on each command; onDestroy
     * disposes it only if it was ever assigned.
     */
    private lateinit var disposable: Disposable
    /**
     * Command type reported when the timer expires: "AA45" after a switch touch, "AA47" after
     * saving a number.
     */
    private var curCommandAA45: String? = null
    /**
     * Read once at construction, then refreshed only by updateSwitchButtonState; it gates the
     * switch, the input and the save button.
     */
    private var e8Connected = !DeviceInfoModule.getInstance().isEarpodDisconnect
    /**
     * Captured once; when null, onInitView stops early and every send method writes nothing.
     */
    private val mCurDevice: HomeAllBean.DevicesDTO? = DeviceInfoModule.getInstance().currentDevice
    /**
     * Starts from the intent extra and is updated on each non-empty edit, so clearing the field
     * keeps the last non-empty value.
     */
    private var phoneNum: String = ""

    private fun init() {
        toolBar = findViewById(R.id.call_num_tool_bar)
        disconnectTvLayout = findViewById(R.id.call_num_page_disconnect_ll)
        earDisconnectTv = findViewById(R.id.ear_disconnect_tv)
        tvCallTitle = findViewById(R.id.tv_call_title)
        switchBtn = findViewById(R.id.switch_btn)
        etInputNum = findViewById(R.id.et_input_num)
        saveNumTv = findViewById(R.id.save_num)
    }

    override fun getView(): BaseView<Any?>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_call_num_setting
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        mCurDevice?:return
        switchState = intent.getBooleanExtra("call_num_switch_sate", false)
        // The !! makes call_phone_num a required extra; starting the activity without it throws
        // here.
        phoneNum = intent.getStringExtra("call_phone_num")!!
        toolBar.titTv?.text = resources.getString(R.string.call_number_setting)
        etInputNum.setText(phoneNum)

        // Switch and visibility are set first because updateEnabledState computes the save button
        // from switchState.
        refreshSwitchViews()
        updateEnabledState()
    }

    private fun refreshSwitchViews() {
        switchBtn.isChecked = switchState
        etInputNum.visibility = if (switchState) View.VISIBLE else View.GONE
    }

    private fun updateEnabledState() {
        disconnectTvLayout.visibility = if (!e8Connected) View.VISIBLE else View.GONE
        switchBtn.isEnabled = e8Connected
        etInputNum.isEnabled = e8Connected
        updateSaveButton()
    }

    /**
     * Enabled only when all three hold, for example connected, switch on and text "123"; if any
     * one is false, the button is disabled.
     */
    private fun updateSaveButton() {
        saveNumTv.isEnabled = e8Connected
                && !TextUtils.isEmpty(etInputNum.text)
                && switchState
    }

    override fun onEvent() {
        etInputNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Unlike updateSaveButton, this looks only at whether the text is empty. It also runs
            // when a device reply sets the text.
            override fun afterTextChanged(s: Editable?) {
                val isEmpty = TextUtils.isEmpty(s.toString())
                if (!isEmpty) {
                    phoneNum = s.toString()
                    saveNumTv.isEnabled = true
                } else {
                    saveNumTv.isEnabled = false
                }
            }
        })

        // Returning true consumes every touch, so the widget never changes itself. The opposite of
        // its current state is sent, and the switch moves only when an AA45 reply arrives.
        switchBtn.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                showDialog()
                val switchCommand = !switchBtn.isChecked
                sendSwitchCommand(switchCommand)
                curCommandAA45 = "AA45"
                startTimeout()
            }
            true
        }

        // Sends whatever phoneNum holds at the moment of the tap.
        saveNumTv.setOnClickListener {
            sendSetNumber(phoneNum)
        }

        toolBar.setBackClickListener {
            handleBack()
        }
    }

    private fun sendStateQuery() {
        mCurDevice?.let { device ->
            device.sn?.let { sn ->
                BluetoothDataWriteManager.write(device.model, "BA44", sn)
            }
        }
    }

    private fun sendNumQuery() {
        mCurDevice?.let { device ->
            device.sn?.let { sn ->
                BluetoothDataWriteManager.write(device.model, "BA46", sn)
            }
        }
    }

    /**
     * With phoneNum "12", the command is "BA470102". The dialog and timer start even when no write
     * happens because the device or sn is null.
     */
    private fun sendSetNumber(phoneNum: String) {
        showDialog()
        mCurDevice?.let { device ->
            device.sn?.let { sn ->
                val cmd = "BA47${encodeNumber(phoneNum)}"
                BluetoothDataWriteManager.write(device.model, cmd, sn)
            }
        }
        curCommandAA45 = "AA47"
        startTimeout()
    }

    /**
     * true writes "BA4501" and false writes "BA4500".
     */
    private fun sendSwitchCommand(newState: Boolean) {
        val valueByte = if (newState) "01" else "00"
        mCurDevice?.let { device ->
            device.sn?.let { sn ->
                BluetoothDataWriteManager.write(device.model, "BA45$valueByte", sn)
            }
        }
    }

    /**
     * If the switch is on and the field is empty, a two-button popup asks first, and only its
     * leave button closes the activity. Otherwise the activity finishes without setting a result.
     */
    private fun handleBack() {
        if (switchState&&TextUtils.isEmpty(etInputNum.text)){
                PopWindowUtils.showContentWithTwoBtns(this,
                    resources.getString(R.string.str_cancel),
                    resources.getString(R.string.leave_btn),
                    resources.getString(R.string.uninput_num_to_leave)
                ) { closeActivity(this) }
            return
        }
        finish()
    }

    companion object {
        private fun closeActivity(activity: CallNumSettingActivity) {
            activity.finish()
        }
    }

    // Reports a failure if the device does not answer within 3 seconds.
    private fun startTimeout() {
        // On expiry, the dialog is dismissed and curCommandAA45 is reported with code "FF",
        // falling back to "AA45" if it is null.
        disposable = Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe {
            dismissDialog()
            reportResult(curCommandAA45 ?: "AA45", "FF")
        }
    }

    private fun cancelTimeout() {
        dismissDialog()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    // Prefixes every character of the number with "0" for the device command.
    private fun encodeNumber(input: String): String {
        // split("") puts an empty string at each end around the single characters; isNotEmpty
        // drops them, so "12" gives "0102" and "" gives "".
        return buildString {
            for (char in input.split("")) {
                if (char.isNotEmpty()) {
                    append("0")
                    append(char)
                }
            }
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    override fun onDestroy() {
        // The isInitialized check is needed because the timer exists only after a command has been
        // sent.
        if (::disposable.isInitialized && !disposable.isDisposed) {
            disposable.dispose()
        }
        super.onDestroy()
    }

    /**
     * Model and sn are passed as null when there is no current device.
     */
    private fun reportResult(type: String, code: String) {
        EarSetFailedUtil.reportDeviceSettingEvent(
            mCurDevice?.model,
            mCurDevice?.sn,
            type,
            code
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSwitchButtonState(connectFlag: String) {
        // Only the "e8_connect_state" string acts here. On reconnect a BA44 query goes out, so the
        // AA44 reply can bring the switch back in line with the device.
        if ("e8_connect_state" == connectFlag) {
            e8Connected = if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
                sendStateQuery()
                true
            } else {
                false
            }
            updateEnabledState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBleResponseMsg(rspData: DistributionNetBean) {
        // Replies for other serial numbers are ignored. For AA46, everything after the first four
        // characters is decoded with Utils.decodeHexString into the field, which also fires
        // afterTextChanged.
        if (rspData.sn == mCurDevice?.sn) {
            if (rspData.data.startsWith("AA46")&&rspData.data.length>4) {
                val value = rspData.data.substring(4)
                val num = Utils.decodeHexString(value)
                etInputNum.setText(num)
                updateSaveButton()
            } else if (rspData.data.startsWith("AA45")&&rspData.data.length>=6) {
                cancelTimeout()
                val v = rspData.data.substring(4)
                if ("01" == v) {
                    if (switchBtn.isChecked) {
                        switchBtn.setChecked(false)
                        switchState = false
                        etInputNum.setText("")
                    } else {
                        switchBtn.setChecked(true)
                        switchState = true
                        sendNumQuery()
                    }
                    Logger.d("switch_state:$switchState")
                    etInputNum.visibility = if(!switchState)View.GONE else View.VISIBLE
                } else {
                    PopWindowUtils.showSetFieldPopWindow(this)
                    reportResult("AA45", "00")
                }
            } else if(rspData.data.startsWith("AA47")&&rspData.data.length>=6){
                cancelTimeout()
                val v = rspData.data.substring(4)
                if ("01" == v) {
                    toastShow(R.string.str_setting_success)
                    val intent = Intent().putExtra("call_num_set_result_code", phoneNum)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    PopWindowUtils.showSetFieldPopWindow(this)
                    reportResult("AA47", "00")
                }
            }else if (rspData.data.startsWith("AA44")&&rspData.data.length>=6) {
                // Only characters 4 to 6 are read, so trailing data is allowed here, unlike AA45
                // and AA47; this reply does not cancel the timer.
                val stateStr = rspData.data.substring(4, 6)
                if ("01" == stateStr) {
                    // Acts only when the device state differs from switchState. isChecked is first
                    // set to the opposite value and then toggle() is called.
                    if (!switchState) {
                        switchBtn.isChecked = false
                        switchBtn.toggle()
                        switchState = true
                        etInputNum.visibility = View.VISIBLE
                        sendNumQuery()
                    }
                } else if(switchState) {
                    switchState = false
                    switchBtn.isChecked = true
                    switchBtn.toggle()
                    etInputNum.visibility = View.GONE
                    etInputNum.setText("")
                }
            }
        }
    }
}
