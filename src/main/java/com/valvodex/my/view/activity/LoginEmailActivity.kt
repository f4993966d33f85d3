/*
 * Provides an email-and-password login screen built like the account screen, but with email checks
 * and a single result path. onInitView injects mAccountServices before any click can call login.
 * onEvent prefills the last stored account if it passes StringUtils.isEmail and checks the email
 * field each time it loses focus. A successful login saves the response through UserLoginData and
 * MMKV and always opens MainActivity, while a failure shows the server message as a toast.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.baseus.utils.EditTextUtils
import com.base.valvodex.utils.RSAUtils
import com.base.valvodex.utils.StatSDKWrapper
import com.base.valvodex.utils.StringUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.valvodex.model.LoginBean
import com.valvodex.my.R
import com.blankj.utilcode.util.RegexUtils
import com.flyco.roundview.RoundTextView
import io.reactivex.rxjava3.core.Flowable

/**
 * Registered with ARouter under this path; unlike the account screen it reads no p_login_type
 * extra.
 */
@Route(path = "/my/activities/LoginEmailActivity", name = "邮箱登录页")
class LoginEmailActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), View.OnClickListener {

    /**
     * Null until ARouter.inject runs in onInitView; while null, login shows the dialog but sends
     * no request.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_forget_psw).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tv_login_email).setOnClickListener(this)
    }

    override fun onEvent() {
        EditTextUtils.bindEnabledOnTwoInputs(
            this, findViewById<AppCompatEditText>(R.id.ed_email), findViewById<AppCompatEditText>(R.id.ed_psw),
            findViewById<RoundTextView>(R.id.tv_login_email)
        )

        setEditTextHint(findViewById<AppCompatEditText>(R.id.ed_email), getString(R.string.login_enter_email))
        setEditTextHint(findViewById<AppCompatEditText>(R.id.ed_psw), getString(R.string.login_psw_hide))

        // Both login screens write this key, so the stored value may come from the account screen.
        // It is used here only when StringUtils.isEmail accepts it.
        MMKVUtils.getString("history_account", "").apply {
            if (isNotEmpty() && StringUtils.isEmail(this)) {
                findViewById<AppCompatEditText>(R.id.ed_email).setText(this)
            }
        }

        // Checking only when focus is lost keeps the error hidden while the user is still typing.
        findViewById<AppCompatEditText>(R.id.ed_email).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                validateEmail()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_email
    }

    private fun validateEmail(): Boolean {
        // The text is trimmed first, so leading or trailing spaces alone do not make an address
        // fail RegexUtils.isEmail.
        val email = findViewById<AppCompatEditText>(R.id.ed_email).text.toString().trim()
        // An empty field counts as valid and hides the error. Only non-empty text that
        // RegexUtils.isEmail rejects shows it.
        return if (email.isNotEmpty() && !RegexUtils.isEmail(email)) {
            findViewById<TextView>(R.id.tv_email_error).visibility = View.VISIBLE
            false
        } else {
            findViewById<TextView>(R.id.tv_email_error).visibility = View.GONE
            true
        }
    }

    /**
     * Unlike the account screen, success does not stop BleService or log a login_result event, and
     * it always opens MainActivity.
     */
    private fun login(userId: String, psw: String) {
        showDialog()
        (mAccountServices?.loginWithType(userId, psw, "0") as Flowable<LoginBean>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<LoginBean>() {
                override fun onSuccess(data: LoginBean?) {
                    dismissDialog()
                    UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
                    UserLoginData.saveLoginBean(data)
                    // The account screen prefills from this key with only a length check, so a
                    // value saved here appears there as well.
                    MMKVUtils.putString("history_account", data?.accountInfo?.account)
                    ARouter.getInstance().build("/app/activities/MainActivity").navigation()
                }

                override fun onError(t: ResponseThrowable?) {
                    dismissDialog()
                    // A null ErrorMsg produces an empty toast text.
                    toastShow(t?.ErrorMsg ?: "")
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_forget_psw -> {
                ARouter.getInstance().build("/my/activities/ForgetPswActivity").navigation()
            }
            R.id.tv_login_email -> {
                // Both fields are trimmed, so a password with outer spaces is sent without them.
                val accountNum = findViewById<AppCompatEditText>(R.id.ed_email).text.toString().trim()
                val psw = findViewById<AppCompatEditText>(R.id.ed_psw).text.toString().trim()
                login(accountNum, RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), psw))
                // Logged once login() returns, whatever the outcome of the request.
                StatSDKWrapper.init(this).logEvent("login_type", "email")
            }
        }
    }

    override fun getView(): BaseView<*>? {
        return null
    }
}

/**
 * 路由自动装配类
 * to:LoginEmailActivity
 */
class `LoginEmailActivity$$ARouter$$Autowired` : ISyringe {
    /**
     * Casts the target, so a target that is not a LoginEmailActivity throws ClassCastException;
     * the field receives whatever AccountServices provider ARouter returns.
     */
    override fun inject(target: Any?) {
        (target as LoginEmailActivity).mAccountServices = ARouter.getInstance().navigation(AccountServices::class.java)
    }
}
