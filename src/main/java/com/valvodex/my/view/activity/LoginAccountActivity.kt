/*
 * Provides an account-and-password login screen that RSA-encrypts the password and sends it
 * through AccountServices.loginWithType. onInitView must run first: ARouter.inject fills
 * mAccountServices, and readLoginType copies the p_login_type extra into loginType. On success the
 * response is stored through UserLoginData and MMKV, and navigateByLoginType uses loginType to
 * open a screen or close the login activities. On failure the server message appears under the
 * form. The ISyringe class at the end is what ARouter calls to look up AccountServices for this
 * activity.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.baseus.utils.EditTextUtils
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.RSAUtils
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.valvodex.widget.edittext.ClearEditText
import com.base.module_common.service.BleService
import com.valvodex.model.LoginBean
import com.valvodex.model.event.FromLoginEvent
import com.valvodex.my.R
import com.flyco.roundview.RoundTextView

import io.reactivex.rxjava3.core.Flowable
import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path so other screens open it by string, optionally passing
 * the int extra p_login_type that decides what happens after a successful login.
 */
@Route(path = "/my/activities/LoginAccountActivity", name = "账号登录页")
class LoginAccountActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), View.OnClickListener {

    /**
     * Stays null until ARouter.inject runs in onInitView; while null, login shows the dialog but
     * sends no request.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null

    /**
     * Keeps -1 when the caller passes no p_login_type, which makes navigateByLoginType open
     * MainActivity.
     */
    private var loginType = -1

    /**
     * A null intent or a missing extra leaves loginType at -1.
     */
    private fun readLoginType() {
        intent?.let {
            loginType = it.getIntExtra("p_login_type", -1)
        }
    }

    // Navigates after a successful login according to the login type passed by the caller
    private fun navigateByLoginType() {
        // -1 opens MainActivity without finishing this screen. 0 opens MallProductDetailsActivity,
        // then finishes this screen and LoginRegisterActivity. 1 and 2 only finish both, returning
        // to whatever screen lies below. Any other value posts nothing and leaves the user here.
        when (loginType) {
            -1 -> {
                postLoginEvent()
                ARouter.getInstance().build("/app/activities/MainActivity").navigation()
            }
            0 -> {
                postLoginEvent()
                ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                    .navigation()
                AppManager.getInstance().finishActivity(this)
                AppManager.getInstance().finishActivityByClass(LoginRegisterActivity::class.java)
            }
            1 -> {
                postLoginEvent()
                AppManager.getInstance().finishActivity(this)
                AppManager.getInstance().finishActivityByClass(LoginRegisterActivity::class.java)
            }
            2 -> {
                postLoginEvent()
                AppManager.getInstance().finishActivity(this)
                AppManager.getInstance().finishActivityByClass(LoginRegisterActivity::class.java)
            }
        }
    }

    private fun postLoginEvent() {
        // The FromLoginEvent is posted only when LanguageUtils.isChineseLanguage() is true, so every branch
        // depends on that check.
        if (LanguageUtils.isChineseLanguage()) {
            EventBus.getDefault().postSticky(FromLoginEvent(1))
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Fills mAccountServices through the generated Autowired class.
        ARouter.getInstance().inject(this)
        // Read during view setup so loginType is known before any login click can reach
        // navigateByLoginType.
        readLoginType()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_forget_psw).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tv_login_account).setOnClickListener(this)
    }

    override fun onEvent() {
        EditTextUtils.bindEnabledOnTwoInputs(
            this, findViewById<ClearEditText>(R.id.ed_account),
            findViewById<ClearEditText>(R.id.ed_psw),
            findViewById<RoundTextView>(R.id.tv_login_account)
        )

        setEditTextHint(findViewById<ClearEditText>(R.id.ed_account), getString(R.string.input_account_hint))
        setEditTextHint(findViewById<ClearEditText>(R.id.ed_psw), getString(R.string.login_psw_hide))

        // Prefills the last account saved by a successful login, here or on the email screen; an
        // empty stored value leaves the field blank.
        MMKVUtils.getString("history_account", "").apply {
            if (length > 0) {
                findViewById<ClearEditText>(R.id.ed_account).setText(this)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_account
    }

    /**
     * Shared by the login button only; the dialog opened here is closed in both onSuccess and
     * onError.
     */
    private fun login(userId: String, psw: String) {
        showDialog()
        (mAccountServices?.loginWithType(userId, psw, "0") as Flowable<LoginBean>?)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<LoginBean>() {
                override fun onSuccess(data: LoginBean?) {
                    dismissDialog()
                    // Stops BleService before the new login data is stored, then switches to
                    // commonMode and saves the LoginBean.
                    BleService.stop(applicationContext)
                    UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
                    UserLoginData.saveLoginBean(data)
                    // Stores the account from the server response, not the typed text, so the next
                    // prefill shows the server's value.
                    MMKVUtils.putString("history_account", data?.accountInfo?.account)
                    StatSDKWrapper.init(applicationContext).logEvent("login_result", "succ")
                    navigateByLoginType()
                }

                override fun onError(t: ResponseThrowable?) {
                    dismissDialog()
                    StatSDKWrapper.init(applicationContext).logEvent("login_result", "fail")
                    // The error view is reused for any server error, and a null ErrorMsg shows an
                    // empty string.
                    findViewById<TextView>(R.id.tv_email_error).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_email_error).text = t?.ErrorMsg ?: ""
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_forget_psw -> {
                ARouter.getInstance().build("/my/activities/ForgetPswActivity").navigation()
            }
            R.id.tv_login_account -> {
                // Hides the previous error before each new attempt so a stale message does not
                // remain during the request.
                findViewById<TextView>(R.id.tv_email_error).visibility = View.GONE
                val accountNum = findViewById<ClearEditText>(R.id.ed_account).text.toString().trim()
                val psw = findViewById<ClearEditText>(R.id.ed_psw).text.toString().trim()
                // login() receives the output of RSAUtils.encryptWithPublicKey, not the typed password.
                login(accountNum, RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), psw))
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
 * to:LoginAccountActivity
 */
class `LoginAccountActivity$$ARouter$$Autowired` : ISyringe {
    /**
     * Casts the target, so a target that is not a LoginAccountActivity throws ClassCastException;
     * the field receives whatever AccountServices provider ARouter returns.
     */
    override fun inject(target: Any?) {
        (target as LoginAccountActivity).mAccountServices = ARouter.getInstance().navigation(AccountServices::class.java)
    }
}
