/*
 * Phone-number login screen: the user asks for an SMS verification code, then signs in with the
 * number and that code. Both requests go through the injected AccountServices, with their
 * Flowables bound to this activity's lifecycle. Their RxSubscriber callbacks close the progress
 * dialog. A successful code request starts a 59-second countdown that swaps the get-code button
 * for a timer. A successful login stores the returned LoginBean, then routes by the p_login_type
 * extra read at start-up.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.utils.CountDownManager
import com.base.baseus.utils.EditTextUtils
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.StatSDKWrapper
import com.base.valvodex.widget.edittext.ClearEditText
import com.valvodex.model.LoginBean
import com.valvodex.model.event.FromLoginEvent
import com.valvodex.my.R
import com.flyco.roundview.RoundTextView

import io.reactivex.rxjava3.core.Flowable
import org.greenrobot.eventbus.EventBus

/**
 * <pre>
 *      desc   : 手机号登录页
 * </pre>
 */
@Route(path = "/my/activities/LoginPhoneActivity", name = "手机发送验证码")
class LoginPhoneActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), View.OnClickListener {


    /**
     * Read from the p_login_type extra; -1 when absent, which routeByLoginType sends to the main
     * screen.
     */
    private var loginType = -1
    /**
     * Set by the generated Autowired class during ARouter.inject; while it is null the ?. request
     * chains do nothing.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login_phone
    }

    override fun onInitView(bundle: Bundle) {
        // Must run before any click handler, because both requests read mAccountServices.
        ARouter.getInstance().inject(this)
        readLoginType()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tv_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)

        // Ties the login button's enabled state to the phone and code inputs.
        EditTextUtils.bindEnabledOnTwoInputs(this,findViewById<ClearEditText>(R.id.ed_phone),findViewById<ClearEditText>(R.id.et_ver_code),findViewById<RoundTextView>(R.id.tv_login))
    }

    override fun onEvent() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_get_code -> {
                // Trimming makes input of only spaces count as empty, so it gets the prompt
                // instead of a request.
                val phone = findViewById<ClearEditText>(R.id.ed_phone).text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    toastShow(R.string.please_input_phone_num)
                } else {
                    sendVerifyCode(phone)
                }
            }
            R.id.tv_login -> {
                // Hides the message left by an earlier failed attempt before retrying.
                findViewById<TextView>(R.id.tv_login_error).visibility = View.GONE
                val phone = findViewById<ClearEditText>(R.id.ed_phone).text.toString().trim()
                val verCode = findViewById<ClearEditText>(R.id.et_ver_code).text.toString().trim()
                login(phone,verCode)
                // Logged on every tap, before the result is known; the outcome is logged
                // separately in login.
                StatSDKWrapper.init(this@LoginPhoneActivity).logEvent("login_type", "phone_sms")
            }
            else -> {
            }
        }
    }

    /**
     * @param phone 手机号
     * */
    private fun sendVerifyCode(phone: String?) {
        // bindToLifecycle in the chain below ties the subscription to this activity, so its
        // callbacks stop once the activity is torn down.
        showDialog()
        (mAccountServices?.loginThird(phone, 2) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(
            object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    // The countdown starts only after the send succeeds, so a failed send leaves
                    // the get-code button usable.
                    beginCountdown()
                    dismissDialog()
                }

                override fun onError(throwable: ResponseThrowable?) {
                    dismissDialog()
                    // Falls back to an empty message when the error carries none.
                    toastShow(throwable?.ErrorMsg ?: "")
                }
            }
        )
    }

    private fun readLoginType() {
        val intent = intent
        if (intent != null) {
            // Uses -1 when the extra is missing.
            loginType = intent.getIntExtra("p_login_type", -1)
        }
    }

    private fun login(phone: String?, verCode: String?) {
        showDialog()
        (mAccountServices?.loginWithType(phone, verCode, "1") as Flowable<LoginBean>?)?.compose(bindToLifecycle())?.subscribe(
            object : RxSubscriber<LoginBean>() {
                override fun onSuccess(t: LoginBean?) {
                    dismissDialog()
                    // The login mode and bean are stored before routeByLoginType, so routing runs
                    // with the session already saved.
                    UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
                    UserLoginData.saveLoginBean(t)
                    routeByLoginType()
                    StatSDKWrapper.init(applicationContext).logEvent("login_result","succ")

                    // Runs on every path; for types 0, 1 and 2, routeByLoginType has already asked
                    // AppManager to finish this activity as well.
                    finish()
                }

                override fun onError(throwable: ResponseThrowable?) {
                    dismissDialog()
                    StatSDKWrapper.init(applicationContext).logEvent("login_result","fail")

                    // Login errors appear inline under the form, not as a toast.
                    findViewById<TextView>(R.id.tv_login_error).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_login_error).text = throwable?.ErrorMsg?:""
                }
            }
        )
    }

    /**
     * 发送登录成功事件通知
     */
    private fun postLoginEvent() {
        // The login event is posted only when isChineseLanguage returns true.
        if (LanguageUtils.isChineseLanguage()) {
            val event = FromLoginEvent(1)
            // Sticky posting lets a subscriber that registers after this call still receive the
            // event.
            EventBus.getDefault().postSticky(event)
        }
    }

    /**
     * 倒计时
     * */
    private fun beginCountdown() {
        val countDownManager = CountDownManager.getInstance()
        countDownManager.apply {
            // Counts down from 59; onTick shows the remaining value with an S suffix, for example
            // 42S.
            startCountDown(59, this@LoginPhoneActivity)
            setCallback(object : CountDownManager.Callback {
                override fun onTick(time: Long?) {
                    findViewById<TextView>(R.id.tv_time_down).text = "${time}S"
                }

                override fun onComplete() {
                    // When the countdown ends, the get-code button returns so a new code can be
                    // requested.
                    findViewById<TextView>(R.id.tv_get_code).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_time_down).visibility = View.GONE
                }

                override fun onStart() {
                    findViewById<TextView>(R.id.tv_get_code).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_time_down).visibility = View.VISIBLE
                    toastShow(R.string.phone_code_send_success)
                }
            })
        }
    }

    private fun routeByLoginType() {
        val router = ARouter.getInstance()
        // Example: extra 0 opens product details and closes this screen and LoginRegisterActivity.
        // Any value other than -1, 0, 1 or 2 skips both the routing and the login event, leaving
        // only finish() in onSuccess.
        when (loginType) {
            -1 -> {
                postLoginEvent()
                router.build("/app/activities/MainActivity").navigation()
            }
            0 ->{
                postLoginEvent()
                router.build("/mall/activities/MallProductDetailsActivity").navigation()
                /**关闭登录页 */
                AppManager.getInstance().finishActivity(this@LoginPhoneActivity)
                // Also closes the login entry screen if it is still open.
                AppManager.getInstance().finishActivityByClass(LoginRegisterActivity::class.java)
            }
            1, 2 -> {
                postLoginEvent()
                /**关闭登录页 */
                AppManager.getInstance().finishActivity(this@LoginPhoneActivity)
                AppManager.getInstance().finishActivityByClass(LoginRegisterActivity::class.java)
            }
        }
    }

    /**
     * No BaseView is supplied; both requests call mAccountServices directly instead of going
     * through a presenter.
     */
    override fun getView(): BaseView<*>? {
        return null
    }

}
