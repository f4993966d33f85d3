/*
 * Binds a phone number to a WeChat sign-in. It reads a WeChat code and key from the launching
 * intent, lets the user request an SMS code, and then logs in with the phone, the code and the
 * URL-decoded key. SMS success starts a countdown on the resend label, which stays disabled until
 * the countdown completes. A login reply with business code "100204" stores the token and opens a
 * duplicate-bind popup, and confirming there runs forceBind before completeLogin; any other reply
 * goes straight to completeLogin. Request errors appear in the tips text below the inputs.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.AccountImpl
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.CountDownManager
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.PowerfulEditText
import com.base.baseus.widget.popwindow.DuplicateBindPopWindow
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.service.BleService
import com.valvodex.model.LoginBean
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.my.R
import com.flyco.roundview.RoundTextView
import java.net.URLDecoder
import org.greenrobot.eventbus.EventBus

/**
 *  @des 绑定手机号
 */
@Route(path = "/my/activities/BindPhoneActivity", name = "绑定手机号")
class BindPhoneActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>?>() {

    private lateinit var toolbar: ComToolBar//导航栏
    private lateinit var tipText: TextView//顶部标题文本
    private lateinit var countryCodeText: TextView//国家码
    private lateinit var phoneInput: PowerfulEditText//手机号输入框
    private lateinit var verCodeInput: PowerfulEditText//验证码输入框
    private lateinit var countdownText: TextView//倒计时文本
    private lateinit var codeDivider: View//验证码分割线
    private lateinit var errorTipsText: TextView//错误tips文本
    private lateinit var loginButton: RoundTextView//登录按钮

    private var accountServices: AccountServices? = AccountImpl()//account业务excuter

    /**
     * Both fields start as empty strings, but getIntentData overwrites them with the extras, which
     * are null when an extra is absent. The login tap only proceeds when both are non-null.
     */
    var wechatCode: String? = ""
    var wechatKey: String? = ""
    /**
     * Null until a reply with business code "100204" arrives; after forceBind succeeds it is
     * passed to completeLogin.
     */
    private var loginBean: LoginBean? = null

    override fun onInitView(bundle: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        tipText = findViewById(R.id.tv_tip)
        countryCodeText = findViewById(R.id.tv_code_86)
        phoneInput = findViewById(R.id.et_phone)
        verCodeInput = findViewById(R.id.et_ver_code)
        countdownText = findViewById(R.id.tv_time_countdown)
        codeDivider = findViewById(R.id.view_code_divide)
        errorTipsText = findViewById(R.id.tv_error_tips)
        loginButton = findViewById(R.id.tv_login)
        // Runs after the views are bound, so the WeChat extras are in place before any click
        // handler reads them.
        getIntentData()
    }

    //获取返回信息
    private fun getIntentData() {
        // If the intent is null, both fields keep their empty-string defaults. Each inner apply
        // only copies the extra, which may be null, into its field.
        intent?.apply {
            this.getStringExtra("P_wechat_code").apply {
                wechatCode = this
            }
            this.getStringExtra("P_wechat_key").apply {
                wechatKey = this
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_bind_phone

    override fun onEvent() {

        toolbar.setOnBackClickListener {
            finish()
        }

        // Only the phone field is checked here. An empty code is left to updateLoginButton, which
        // disables the button once an edit leaves either field blank. With a null WeChat code or
        // key, the tap only hides the error text.
        loginButton.setTriggerClick {
            val phone = phoneInput.text.toString().trim()
            if (phone.isNotEmpty()) {
                errorTipsText.visibility = View.GONE
                if (wechatCode != null && wechatKey != null)
                    bindWechatAccount(phone, verCodeInput.text.toString().trim(), wechatKey)
            } else {
                showError(getString(R.string.please_input_phone_num))
            }
        }

        // Each tap sends a new SMS request once the phone field is non-empty. The label is
        // disabled while the countdown runs.
        countdownText.setTriggerClick {
            val phone = phoneInput.text.toString().trim()
            if (phone.isNotEmpty()) {
                errorTipsText.visibility = View.GONE
                sendSmsCode(phone)
            } else {
                showError(getString(R.string.please_input_phone_num))
            }
        }

        // Both watchers re-evaluate the button after every edit, including the setText(null) calls
        // in the popup's cancel path.
        phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                updateLoginButton()
            }
        })
        verCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                updateLoginButton()
            }
        })
    }

    //登录按钮状态修改
    private fun updateLoginButton() {
        val phone: String = phoneInput.text.toString().trim()
        val code: String = verCodeInput.text.toString().trim()
        // Both values are trimmed first, so a phone of "   " counts as empty and keeps the button
        // disabled.
        val loginBtnEnable: Boolean = phone.isNotEmpty() && code.isNotEmpty()
        setLoginButtonEnabled(loginBtnEnable)
    }

    /**
     * When true, the button gets the c_FFE800 background, a stroke width of 1, c_111113 text and
     * becomes clickable. When false, it gets the c_e8e8e8 background, no stroke, c_999999 text and
     * ignores taps.
     */
    private fun setLoginButtonEnabled(selected: Boolean) {
        loginButton.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (selected) R.color.c_FFE800 else R.color.c_e8e8e8
            )
        )
        loginButton.delegate.setStrokeWidth(
            if (selected) 1 else 0
        )
        loginButton.setTextColor(
            ContextCompatUtils.getColor(
                if (selected) R.color.c_111113 else R.color.c_999999
            )
        )
        loginButton.isEnabled = selected
    }

    /**
     * 绑定微信且验证码正确
     */
    private fun bindWechatAccount(phone: String, verCode: String, wxKey: String?) {
        // An empty or null key returns without showing the dialog or any error.
        if (!TextUtils.isEmpty(wxKey)) {
            // The progress dialog is dismissed in both subscriber callbacks, so every completed
            // request closes it.
            showDialog()
            (accountServices?.login(
                phone,
                verCode,
                3,
                3,
                URLDecoder.decode(wxKey)
            ) as Flowable<LoginBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<LoginBean>() {
                    override fun onSuccess(t: LoginBean) {
                        dismissDialog()
                        handleLoginResult(t)
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        // A missing error message still makes the tips visible, but with empty
                        // text.
                        showError(ex?.ErrorMsg?:"")
                    }

                })
        }
    }

    //当用户校验验证码正确，且全部传递正确，就需要继续再次调用接口来绑定手机号
    private fun verifyWechatKey(wxKey: String?) {
        // Same empty-key guard as bindWechatAccount. On success it finishes login with the bean
        // stored by handleLoginResult, not with the forceBind reply.
        if (!TextUtils.isEmpty(wxKey)) {
            showDialog()
            // This flag is set only for the duration of the forceBind request. It is reset
            // to false on both success and error.
            UserLoginData.setInitialized(true)
            (accountServices?.forceBind(
                3,
                URLDecoder.decode(wxKey)
            ) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
                    override fun onSuccess(t: EmptyBean) {
                        dismissDialog()
                        UserLoginData.setInitialized(false)
                        completeLogin(loginBean)
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        UserLoginData.setInitialized(false)
                        showError(ex?.ErrorMsg?:"")
                    }

                })
        }
    }

    override fun getView(): BaseView<Any?>? = null

    //完成登录操作
    private fun completeLogin(t: LoginBean?) {
        // Steps run in this order: stop the BLE service, broadcast a LoginOutEvent, switch to
        // common login mode, save the new bean and account, report success, then open the main
        // activity. This activity does not finish itself here.
        BleService.stop(applicationContext)

        EventBus.getDefault().post(LoginOutEvent())
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
        UserLoginData.saveLoginBean(t)
        // A null bean or account stores null under "history_account".
        MMKVUtils.putString("history_account", t?.accountInfo?.account)
        //成功登录打点
        BuriedPointUtils.reportLoginResult(true)
        ARouter.getInstance().build("/app/activities/MainActivity").navigation()
    }

    //处理微信与三方登录后处理
    private fun handleLoginResult(t: LoginBean?) {
        t?.apply {
            // The code is compared as a string. Any other value, null included, completes login at
            // once. A null reply does nothing after the dialog has already been dismissed.
            if (businessCode == "100204") {//返回的code
                // The bean is kept so that completeLogin can use it after the user confirms in the
                // dialog. The token is stored before the dialog opens, so it is already set when
                // the forceBind call runs.
                this@BindPhoneActivity.loginBean = t
                UserLoginData.setAccessToken(t.auth)

                showDuplicateBindDialog(wechatKey,t.accountInfo?.account,t.accountInfo?.nicknameWx,t.accountInfo?.avatarWx)
            } else {
                completeLogin(t)
            }
        }
    }

    //获取短信验证码
    private fun sendSmsCode(phone: String) {
        // The dialog covers the request. On success, the countdown is started before the dialog is
        // dismissed.
        showDialog()
        (accountServices?.sendSms(phone, "2") as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    countdownTimeDown()
                    dismissDialog()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    showError(ex?.ErrorMsg?:"")
                }
            })
    }

    //开启倒计时
    private fun countdownTimeDown() {
        // The countdown is started with 59 and this activity. The callback is attached to the
        // object that startCountDown returns.
        CountDownManager.getInstance().startCountDown(59, this).setCallback(object : CountDownManager.Callback {
            override fun onStart() {
                // onStart both confirms the send with a toast and locks the label, so the label
                // cannot trigger a second request while counting.
                toastShow(R.string.phone_code_send_success)
                countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_DCDCDC))
                countdownText.isEnabled = false
            }

            override fun onTick(time: Long?) {
                // The tick value is shown with an S suffix, so a tick of 42 reads "42S".
                countdownText.text = "${time}S"
            }

            override fun onComplete() {
                countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_181a20))
                // On completion the label reads the resend text rather than the initial send text,
                // and it becomes tappable again.
                countdownText.text = getString(R.string.resend_code)
                countdownText.isEnabled = true
            }
        })
    }

    //显示错误信息
    private fun showError(errorStr: String?) {
        errorTipsText.visibility = View.VISIBLE
        // A null message is shown as empty text.
        errorTipsText.text = errorStr ?: ""
    }

    //展示重复绑定弹窗
    private fun showDuplicateBindDialog(wechatKey: String?, phone: String?, name: String?, avatar: String?) {
        // The popup shows the account, the WeChat nickname and the WeChat avatar from the login
        // reply. The phone parameter carries accountInfo.account, not the typed number.
        DuplicateBindPopWindow(this)
            .setPhone(phone)
            .setName(name)
            .setAvatar(avatar)
            .setOnSureClickListener(object : DuplicateBindPopWindow.OnSureClickListener {
                override fun onSure() {
                    // The WeChat key is the one passed in by handleLoginResult.
                    verifyWechatKey(wechatKey)
                }

                override fun onCancelClick() {
                    // Cancelling stops the countdown, clears both inputs and restores the label to
                    // its initial send-code text. updateLoginButton then sees empty fields and
                    // disables the login button.
                    CountDownManager.getInstance().cancel()
                    phoneInput.setText(null)
                    verCodeInput.setText(null)
                    countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_181a20))
                    countdownText.text = getString(R.string.login_phone_send_code)
                    countdownText.isEnabled = true
                    updateLoginButton()
                }
            })
            .show2()
    }
}
