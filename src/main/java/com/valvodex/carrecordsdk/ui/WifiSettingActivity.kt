/*
 * Lets the user view and change the device Wi-Fi password. On start it loads the current SSID and
 * passphrase through RequestManager into the view binding. On confirm it validates the field and
 * asks the device whether it supports a restart. It then either shows a confirm popup before
 * sending the password with a restart countdown, or sends the password directly and closes the
 * screen. Every request carries httpTag so onDestroy can cancel them together, and the
 * isTextPassword flag keeps the eye toggle and setPsdStateIcon in step.
 */
package com.valvodex.carrecordsdk.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.base.SdkAppManager
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.BaseValueRspData
import com.valvodex.carrecordsdk.bean.DeviceSsidPassData
import com.valvodex.carrecordsdk.databinding.ActivityWifiSettingBinding
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.utils.CarUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/sdk/carRecord/WifiSettingActivity")
class WifiSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Passed with every request here and used in onDestroy to cancel them as one group.
     */
    private val httpTag = "wifi_setting_activity"

    /**
     * True while the password field is masked; only the eye icon click flips it, and
     * setPsdStateIcon reads it to pick icons.
     */
    private var isTextPassword = true

    /**
     * Null until onInitView inflates it; every access uses safe calls, so anything run before that
     * silently does nothing.
     */
    private var bind: ActivityWifiSettingBinding? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_setting
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun isNeedRegister(): Boolean {
        return false
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        bind = ActivityWifiSettingBinding.inflate(layoutInflater)
        bind?.let { setContentView(it.getRoot()) }
        // Filters run in order: length is capped at 8 first, then any inserted chunk that is not
        // entirely letters and digits is dropped whole, so pasting "ab-c" inserts nothing, while a
        // deletion passes an empty source that maps to the same empty replacement.
        bind?.etPassword?.filters = arrayOf(
            InputFilter.LengthFilter(8),
            InputFilter { source, _, _, _, _, _ ->
                if (source.matches(Regex("[a-zA-Z0-9]+"))) {
                    source
                } else {
                    ""
                }
            }
        )

        // Loads the current credentials once the field and its filters are in place.
        getWifiInfo()
    }

    private fun getWifiInfo() {
        // The loading dialog stays up until either callback dismisses it.
        showDialog()
        RequestManager.getWifiCredentials(object : HttpUtils.HttpCallBack<DeviceSsidPassData> {
            override fun onSuccess(response: DeviceSsidPassData) {
                bind?.tvWifiNameContent?.text = response.ssid
                bind?.etPassword?.setText(response.passphrase)
                dismissDialog()
            }

            override fun onFail(msg: String) {
                dismissDialog()
            }
        }, httpTag)
    }

    /**
     * With isSupportDeviceReStart set, a restarting message replaces the dialog for a countdown
     * and the screen stays open; otherwise the dialog is dismissed, a success toast shows and the
     * screen closes. A failure only dismisses the dialog.
     */
    private fun modifyPassword(psd: String, isSupportDeviceReStart: Boolean = false) {
        RequestManager.setPassword(psd, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                if (isSupportDeviceReStart) {
                    // 设备可以重启
                    showDialog(getString(R.string.str_device_restarting))
                    lifecycleScope.launch {
                        // The loop runs 21 times with a one-second delay each, so the dismiss
                        // happens about 21 seconds after success; lifecycleScope cancels it if the
                        // activity is destroyed first.
                        for (i in 20 downTo 0) {
                            delay(1000)
                            if (i == 0) {
                                dismissDialog()
                            }
                        }
                    }
                } else {
                    // 设备不支持重启
                    dismissDialog()
                    resources?.getString(R.string.modify_psw_success)?.let { toastShow(it) }
                    finish()
                }
            }

            override fun onFail(msg: String) {
                dismissDialog()
            }

        }, httpTag)
    }

    /**
     * Shown only when the device reported restart support; cancel just closes the popup, and
     * confirm closes it and sends the password through the restart path.
     */
    private fun pollUpConfirmDialog(psd: String) {
        val popup = ValvoDexNewUIPopWindow(
            this@WifiSettingActivity, PopWindowType.FullContentBtnPopWindow(
                resources?.getString(R.string.str_edit_pwd_confirm_tip),
                "",
                resources?.getString(R.string.str_cancel),
                resources.getString(R.string.str_sure),
                { sender -> sender.dismiss() },
                { sender ->
                    sender.dismiss()
                    modifyPassword(psd, true)
                },
                PopWindowPar(
                    Gravity.CENTER,
                    false,
                    false
                ),
                null
            )
        )
        popup.showPopup()
    }

    /**
     * A value of 1 routes to the confirm popup. Any other value, or a failed request, falls back
     * to a plain password change without restart handling, and in that path the dialog shown here
     * is left for modifyPassword to dismiss.
     */
    private fun queryDeviceSupportReStart(psd: String) {
        showDialog()
        RequestManager.setParamValue("3004",
            object : HttpUtils.HttpCallBack<BaseValueRspData> {
                override fun onSuccess(response: BaseValueRspData) {

                    if (response.value == 1) {
                        dismissDialog()
                        pollUpConfirmDialog(psd)
                    } else {
                        modifyPassword(psd)
                    }
                }

                override fun onFail(msg: String) {
                    modifyPassword(psd)
                }
            }, httpTag)
    }

    /**
     * Sends the reset request without waiting for it, since both callbacks are empty, and at once
     * closes CarRecordMainActivity and this screen.
     */
    private fun reconnectWifi() {
        RequestManager.resetDevice(object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
            }

            override fun onFail(msg: String) {
            }
        }, httpTag)
        SdkAppManager.getInstance().finishActivity(CarRecordMainActivity::class.java)
        finish()
    }

    /**
     * Picks icons from two inputs: whether the trimmed text is empty, which gives the dim icon and
     * hides the clear button, and isTextPassword, which gives the closed or open eye.
     */
    private fun setPsdStateIcon() {
        val textContent = bind?.etPassword?.text
        if (TextUtils.isEmpty(textContent.toString().trim())) {
            if (isTextPassword) {
                bind?.ivPsdState?.setImageResource(R.mipmap.icon_eye_close_new)
            } else {
                bind?.ivPsdState?.setImageResource(R.mipmap.icon_eye_open_new)
            }
            bind?.ivClear?.visibility = View.GONE
        } else {
            if (isTextPassword) {
                bind?.ivPsdState?.setImageResource(R.mipmap.icon_eye_close_valid_new)
            } else {
                bind?.ivPsdState?.setImageResource(R.mipmap.icon_eye_open_valid_new)
            }
            bind?.ivClear?.visibility = View.VISIBLE
        }
    }

    override fun onEvent() {
        bind?.tvSure?.setOnClickListener {
            val content = bind?.etPassword?.text?.toString()
            if (TextUtils.isEmpty(content)) {
                toastShow(getString(R.string.register_email_empty_error))
            } else if ((content?.length ?: 0) < 8 || !CarUtils.isLetterDigitMix(
                    content ?: ""
                )
            ) {
                toastShow(getString(R.string.str_wifi_psd_error_format))
            } else {
                // Valid input goes to the restart-support query first rather than straight to the
                // password request.
                content?.let { queryDeviceSupportReStart(it) }
            }
        }

        bind?.toolbarWifiSetting?.setLeftClickListener(View.OnClickListener {
            finish()
        })
        bind?.ivClear?.setOnClickListener {
            bind?.etPassword?.setText("")
        }

        bind?.etPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    // Enables confirm at 8 or more characters; the click handler still re-checks
                    // the format.
                    bind?.tvSure?.isEnabled = this.toString().length >= 8
                    setPsdStateIcon()
                }
            }
        })
        bind?.ivPsdState?.setOnClickListener {
            // A masked field becomes visible and a visible one is masked again; the assigned
            // transformationMethod decides what is displayed.
            if (isTextPassword) {
                isTextPassword = false
                bind?.etPassword?.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
                bind?.etPassword?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                isTextPassword = true
                bind?.etPassword?.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                bind?.etPassword?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Keeps the cursor at the end of the text after the switch.
            bind?.etPassword?.setSelection(bind?.etPassword?.text?.length ?: 0)
            setPsdStateIcon()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any requests still pending under httpTag.
        HttpUtils.cancelByTag(httpTag)
    }
}
