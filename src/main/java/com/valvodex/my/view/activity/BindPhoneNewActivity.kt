/*
 * Binds a phone number to a pending third-party sign-in. The user enters a phone number, requests
 * an SMS code, and then submits both with the wechatKey taken from the launching intent.
 * sendVerifyCode starts the CountDownManager countdown, and bindPhoneWithWechat sends the result
 * to handleLoginBean. That method either finishes login at once or, for business code "100204",
 * keeps the bean and opens DuplicateBindPopWindow, whose confirm path calls forceBind and whose
 * cancel path resets the form. The views are lateinit and bound in onInitView, so the listeners
 * set in onEvent depend on it having run first.
 */
package com.valvodex.my.view.activity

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
import com.base.valvodex.widget.edittext.PowerfulNewEditText
import com.base.baseus.widget.popwindow.DuplicateBindPopWindow
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.service.BleService
import com.valvodex.model.LoginBean
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.my.R
import com.flyco.roundview.RoundTextView

import io.reactivex.rxjava3.core.Flowable

import org.greenrobot.eventbus.EventBus

@Route(path = "/my/activities/BindPhoneNewActivity", name = "绑定手机号")
class BindPhoneNewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var tipText: TextView

    private lateinit var countryCodeText: TextView
    private lateinit var phoneEdit: PowerfulNewEditText
    private lateinit var verCodeEdit: PowerfulNewEditText

    private lateinit var countdownText: TextView
    private lateinit var codeDivider: View

    private lateinit var errorTipsText: TextView
    private lateinit var loginText: RoundTextView
    /**
     * Every network call below goes through this with a safe call, so a null service skips the
     * request entirely.
     */
    private var accountServices: AccountServices? = AccountImpl()
    /**
     * Set only in the "100204" branch of handleLoginBean, so confirmWechatKey can later finish
     * login with that response, because forceBind's own result is an EmptyBean.
     */
    private var loginBean: LoginBean? = null
    /**
     * Both keys start as "" but are overwritten in getIntentData, and getStringExtra returns null
     * when an extra is missing.
     */
    private var wechatCode: String? = ""
    private var wechatKey: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone_new
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        toolbar.setBackClickListener {
            finish()
        }

        // A blank trimmed phone shows an error. Otherwise binding goes ahead only when both intent
        // values are non-null, and the code itself is not checked here because setLoginButtonStyle
        // keeps the button disabled until both fields have text.
        loginText.setTriggerClick {
            val phone = phoneEdit.text.toString().trim()
            if (phone.isNotEmpty()) {
                errorTipsText.visibility = View.GONE
                if (wechatCode != null && wechatKey != null) {
                    val verCode = verCodeEdit.text.toString().trim()
                    bindPhoneWithWechat(phone, verCode, wechatKey)
                }
            } else showErrorTip(getString(R.string.please_input_phone_num))
        }

        // The SMS request needs only a non-blank phone number, and any earlier error tip is hidden
        // first.
        countdownText.setTriggerClick {
            val phone = phoneEdit.text.toString().trim()
            if (phone.isNotEmpty()) {
                errorTipsText.visibility = View.GONE
                sendVerifyCode(phone)
            } else showErrorTip(getString(R.string.please_input_phone_num))
        }

        // Both watchers call updateLoginButton after every edit, so the button state always
        // follows the current contents of the two fields.
        phoneEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                updateLoginButton()
            }

        })
        verCodeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                updateLoginButton()
            }

        })
    }

    override fun onInitView(bundle: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        tipText = findViewById(R.id.tv_tip)
        countryCodeText = findViewById(R.id.tv_code_86)
        phoneEdit = findViewById(R.id.et_phone)
        verCodeEdit = findViewById(R.id.et_ver_code)
        countdownText = findViewById(R.id.tv_time_countdown)
        codeDivider = findViewById(R.id.view_code_divide)
        errorTipsText = findViewById(R.id.tv_error_tips)
        loginText = findViewById(R.id.tv_login)

        getIntentData()
    }

    private fun showDuplicateBindDialog(wechatKey: String?, phone: String?, name: String?, avatar: String?) {
        DuplicateBindPopWindow(this)
            .setPhone(phone)
            .setName(name)
            .setAvatar(avatar)
            .setOnSureClickListener(object : DuplicateBindPopWindow.OnSureClickListener {
                override fun onSure() {
                    confirmWechatKey(wechatKey)
                }

                // Cancelling stops any running countdown, clears both fields and restores the
                // send-code state so another number can be tried. The final updateLoginButton then
                // disables the login button because both fields are now empty.
                override fun onCancelClick() {
                    CountDownManager.getInstance().cancel()
                    phoneEdit.setText(null)
                    verCodeEdit.setText(null)

                    countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_181a20))
                    countdownText.text = getString(R.string.login_phone_send_code)
                    countdownText.isEnabled = true
                    updateLoginButton()
                }
            })
            .show2()
    }

    private fun bindPhoneWithWechat(phone: String, verCode: String, wechatKey: String?) {
        // A null or empty key does nothing: no progress dialog and no error tip.
        if (!TextUtils.isEmpty(wechatKey)) {
            showDialog()
            // The key is URL-decoded before sending, so for example "a%2Bb" becomes "a+b", and a
            // literal "+" would become a space.
            val escapeKey = java.net.URLDecoder.decode(wechatKey)
            val userToken = accountServices?.login(
                phone, verCode, 3,
                3,
                escapeKey
            ) as Flowable<LoginBean>?
            userToken?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<LoginBean>() {
                    override fun onSuccess(baseBean: LoginBean) {
                        dismissDialog()
                        handleLoginBean(baseBean)
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        // A null exception or message shows an empty tip, but the tip view is
                        // still made visible.
                        showErrorTip(ex?.ErrorMsg ?: "")
                    }
                })
        }
    }


    private fun getIntentData() {
        intent?.let {
            wechatCode = it.getStringExtra("P_wechat_code")
            wechatKey = it.getStringExtra("P_wechat_key")
        }
    }

    /**
     * Stops BleService, posts LoginOutEvent, switches to common login mode, saves the bean, and
     * then stores its account under "history_account". It then reports success and routes to
     * MainActivity, but this activity does not finish itself.
     */
    private fun completeLogin(loginBean: LoginBean?) {
        BleService.stop(applicationContext)
        EventBus.getDefault().post(LoginOutEvent())
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
        UserLoginData.saveLoginBean(loginBean)

        MMKVUtils.putString("history_account", loginBean?.accountInfo?.account)

        BuriedPointUtils.reportLoginResult(true)
        ARouter.getInstance().build("/app/activities/MainActivity").navigation()
    }

    private fun updateLoginButton() {
        // Both values are trimmed, so input made only of spaces counts as empty and keeps the
        // button disabled.
        val phone = phoneEdit.text.toString().trim()
        val verCode = verCodeEdit.text.toString().trim()
        val canLogin = phone.isNotEmpty()
                && verCode.isNotEmpty()
        setLoginButtonStyle(canLogin)
    }

    private fun handleLoginBean(baseBean: LoginBean?) {
        baseBean?.let {
            // Only the exact string "100204" leads to the duplicate-bind dialog. Any other code,
            // including null, completes login directly with this bean.
            when (it.businessCode) {
                "100204" -> {//准备绑定
                    loginBean = it
                    // The auth token is stored before the dialog opens, so it is already saved if
                    // the user later confirms and forceBind runs.
                    UserLoginData.setAccessToken(baseBean.auth)
                    showDuplicateBindDialog(wechatKey, baseBean.accountInfo?.account, baseBean.accountInfo?.nicknameWx, baseBean.accountInfo?.avatarWx)
                }
                else -> {//直接登录
                    completeLogin(baseBean)
                }
            }

        }
    }

    private fun setLoginButtonStyle(isEnable: Boolean) {
        // Enabled means a c_000000 background, a 1-wide stroke and c_fff000 text. Disabled means a
        // c_c2c3c6 background, no stroke and c_f5f3c7 text.
        loginText.delegate.setBackgroundColor(if (isEnable) ContextCompatUtils.getColor(R.color.c_000000) else ContextCompatUtils.getColor(R.color.c_c2c3c6))
        loginText.delegate.setStrokeWidth(if (isEnable) 1 else 0)
        loginText.setTextColor(if (isEnable) ContextCompatUtils.getColor(R.color.c_fff000) else ContextCompatUtils.getColor(R.color.c_f5f3c7))
        loginText.isEnabled = isEnable
    }

    private fun confirmWechatKey(wechatKey: String?) {
        if (!TextUtils.isEmpty(wechatKey)) {
            showDialog()
            // The initialized flag is set to true only while the forceBind request is in flight,
            // and it is reset to false in both onSuccess and onError.
            UserLoginData.setInitialized(true)

            val escapeKey = java.net.URLDecoder.decode(wechatKey)
            val userToken = accountServices?.forceBind(
                3,
                escapeKey
            ) as Flowable<EmptyBean>?
            userToken?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<EmptyBean>() {
                    override fun onSuccess(baseBean: EmptyBean) {
                        dismissDialog()
                        UserLoginData.setInitialized(false)
                        // Login finishes with the bean saved by handleLoginBean, not with
                        // forceBind's empty response.
                        completeLogin(loginBean)
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        UserLoginData.setInitialized(false)
                        showErrorTip(ex?.ErrorMsg ?: "")
                    }
                })
        }
    }

    private fun sendVerifyCode(phone: String) {
        showDialog()
        val userToken =
            accountServices?.sendSms(phone, "2") as Flowable<EmptyBean>?
        userToken?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(baseBean: EmptyBean) {
                    // The countdown starts only after the server accepts the SMS request, so a
                    // failed send leaves the send button enabled.
                    startCountdown()
                    dismissDialog()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    showErrorTip(ex?.ErrorMsg ?: "")
                }
            })
    }

    private fun showErrorTip(errorStr: String?) {
        errorTipsText.visibility = View.VISIBLE
        errorTipsText.text = errorStr ?: ""
    }


    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        // startCountDown(59, this) drives three callbacks. onStart disables and greys the button,
        // and onTick shows the value with an "S" suffix, for example 42 becomes "42S". onComplete
        // re-enables the button with the resend text.
        CountDownManager.getInstance().startCountDown(59, this).setCallback(object : CountDownManager.Callback {
            override fun onTick(time: Long?) {
                countdownText.text = "${time}" + "S"
            }

            override fun onComplete() {
                countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_FCA235))
                countdownText.text = getString(R.string.resend_code)
                countdownText.isEnabled = true
            }

            override fun onStart() {
                toastShow(R.string.phone_code_send_success)
                countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_9b9da2))
                countdownText.isEnabled = false

            }
        })

    }
}
