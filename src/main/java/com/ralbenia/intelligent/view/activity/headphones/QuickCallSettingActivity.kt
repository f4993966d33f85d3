/*
 * Lets the user view and change a phone number stored on the current headphone device over
 * Bluetooth. On start it writes "BA46" with the device serial, and an "AA46" reply fills the text
 * field. Save writes "BA47" plus the formatted typed number, shows a dialog and starts a 6 second
 * timer. An "AA47" reply cancels the timer and shows a success toast for status "01" or a failure
 * popup otherwise. If the timer fires first, it reports a failure instead. Connection events turn
 * the save button on or off and query the number again after a reconnect.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTimerClick
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.util.Utils
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityQuickCallSettingBinding
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(name = "呼叫号码设置页面", path = "/control_center/activities/headphones/QuickCallSettingActivity")
class QuickCallSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var binding: ActivityQuickCallSettingBinding? = null

    /**
     * Read once when the activity is built, then kept current by updateSwitchButtonState.
     */
    private var isConnected = !DeviceInfoModule.getInstance().isEarpodDisconnect
    private val device = DeviceInfoModule.getInstance().currentDevice

    private var phoneNumber = ""

    /**
     * Only startTimeout assigns this, so every disposal checks isInitialized first.
     */
    private lateinit var timeoutDisposable: Disposable
    private var pendingCommand: String? = null

    // Prefixes every character of the number with "0" for the device command payload
    private fun formatPhoneNumber(number: String): String {
        val sb = StringBuilder()
        // For "123", split("") gives "", "1", "2", "3", "". The empty parts are skipped, so the
        // result is "010203".
        for (s in number.split("").toTypedArray()) {
            if (s.isNotEmpty()) {
                sb.append("0").append(s)
            }
        }
        return sb.toString()
    }

    private fun reportCommandResult(code: String, state: String) {
        EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn,code,state)
    }

    private fun queryPhoneNumber() {
        // With no current device or no serial, nothing is written.
        device?.let {
            it.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    it.model, "BA46",
                    sn
                )
            }
        }
    }

    private fun sendPhoneNumber(phoneNum: String) {
        // The dialog and timer start even when no write happens, so the timer closes the dialog
        // after 6 seconds.
        showDialog()
        device?.let {
            it.sn?.let { sn ->
                var cmd = "BA47"
                val number = formatPhoneNumber(phoneNum)
                cmd += number
                BluetoothDataWriteManager.write(it.model, cmd, sn)
            }
        }
        pendingCommand = "AA47"
        startTimeout()
    }

    private fun updateSaveButton() {
        binding?.apply {
            // The enabled state, background and text colour all follow isConnected.
            tvSave.isEnabled = isConnected
            tvSave.delegate.setBackgroundColor(
                resources.getColor(
                    if (isConnected) R.color.c_fecc2b else R.color.c_e8e8e8
                )
            )
            tvSave.setTextColor(
                resources.getColor(
                    if (isConnected) R.color.c_000000 else R.color.c_999999
                )
            )
        }
    }

    // Reports a failure if the device does not answer within 6 seconds
    private fun startTimeout() {
        // The timer emits once after 6000 ms. An earlier "AA47" reply disposes it through
        // cancelTimeout, so the failure report is skipped.
        timeoutDisposable =
                Observable.timer(6000, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Long> {
                    override fun accept(t: Long) {
                        dismissDialog()
                        reportCommandResult("AA47","FF")
                    }
                })
    }

    /**
     * Safe to call before startTimeout; a timeoutDisposable that is not yet set is skipped.
     */
    private fun cancelTimeout() {
        dismissDialog()
        if (::timeoutDisposable.isInitialized && !timeoutDisposable.isDisposed) timeoutDisposable.dispose()
    }

    override fun onDestroy() {
        // Disposing here stops the timer callback from running after the activity is destroyed.
        if (::timeoutDisposable.isInitialized && !timeoutDisposable.isDisposed) timeoutDisposable.dispose()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_quick_call_setting
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        binding?.apply {
            toolbar.tvTitle.text = getString(R.string.str_quick_call_title)
            toolbar.ivBack.setOnClickListener {
                finish()
            }

            etPhone.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Empty text stores "", so saving then sends "BA47" with no digits.
                    if (!TextUtils.isEmpty(s.toString())) {
                        phoneNumber = s.toString()
                    } else {
                        phoneNumber = ""
                    }
                }
            })

            tvSave.setTimerClick {
                sendPhoneNumber(phoneNumber)
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the root view of the layout given by getLayoutId instead of inflating a new
        // one.
        binding = ActivityQuickCallSettingBinding.bind(findViewById(R.id.root_view))
        // With no current device, the button keeps its layout defaults and no query is sent.
        if (device == null) return
        updateSaveButton()
        queryPhoneNumber()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBleResponseMsg(rspData: DistributionNetBean) {
        // Replies from any other device serial are ignored.
        if (rspData.sn != (device?.sn)) {
            return
        }
        // Everything after the four-character prefix goes to Utils.decodeHexString, and the result
        // is shown in the text field.
        if (rspData.data.startsWith("AA46") && rspData.data.length > 4) {
            val phone = Utils.decodeHexString(rspData.data.substring(4))
            binding?.etPhone?.setText(phone)
        } else if (rspData.data.startsWith("AA47") && rspData.data.length >= 6) {
            cancelTimeout()
            val status = rspData.data.takeIf { it.length >= 6 }?.substring(4,6)
            if("01" == status) {
                toastShow(R.string.str_setting_success)
                return
            }
            val model = rspData.data.takeIf { it.length >= 4 }?.substring(0,4)
            EarSetFailedUtil.showSetFailedPopWindow(this, device?.model,device?.sn,model,status)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSwitchButtonState(connectFlag: String) {
        // Only the "e8_connect_state" string is handled; any other string event is ignored.
        if ("e8_connect_state" == connectFlag) {
            if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
                isConnected = true
                queryPhoneNumber()
                updateSaveButton()
            } else {
                isConnected = false
                updateSaveButton()
            }
        }
    }
}
