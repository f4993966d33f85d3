/*
 * Runs the sign-in screen, which offers two modes: account plus password, and phone plus SMS code.
 * Lifecycle hooks wire up the views and decide whether the phone mode exists. Watchers and clicks
 * then keep isAccountLogin, the visible groups and the login button's enabled state in step
 * through switchLoginMode. A login click checks region, password length and privacy consent before
 * calling AccountServices. On success the shared login data is saved and navigateToMainIfNeeded
 * either opens the main page or leaves routing to the page that opened this one.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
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
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.CountDownManager
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.RSAUtils
import com.base.baseus.utils.SignDataUtil
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.SlideVerifyView
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.PowerfulNewEditText
import com.base.module_common.ai.helper.BsChartHelper
import com.base.module_common.extension.setOnClickForReferencedIds
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.service.BleService
import com.valvodex.model.LoginBean
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.my.R
import com.valvodex.my.view.dialog.PrivacyPopWindow
import com.valvodex.my.view.weight.CommonPrivacyLayout
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import com.quick.qt.analytics.QtTrackAgent
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

/**
 * The page is reached by its ARouter path. It has no presenter view of its own, and all requests
 * go through the injected AccountServices.
 */
@Route(name = "新的登录注册页", path = "/my/activities/LoginRegisterNewActivity")
class LoginRegisterNewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val tag = "LoginRegisterNewActivity"
    /**
     * Read from the "p_login_type" extra. -1 (no extra) means nothing opened this page for a
     * result, so a successful login must route to the main page itself.
     */
    private var loginType = -1
    /**
     * -1 means no region chosen yet. It only changes when LanguageUtils reports a saved region
     * other than -1.
     */
    private var region = -1
    private lateinit var toolbar: ComToolBar
    private lateinit var welcomeText: TextView
    private lateinit var titleBaseView: View
    private lateinit var accountLoginTitle: TextView
    private lateinit var accountLoginView: View
    private lateinit var codeLoginTitle: TextView
    private lateinit var codeLoginView: View
    private lateinit var accountGroup: Group
    private lateinit var accountEditText: PowerfulNewEditText
    private lateinit var accountPswEditText: PowerfulNewEditText
    private lateinit var code86Text: TextView
    private lateinit var phoneEditText: PowerfulNewEditText
    private lateinit var verCodeEditText: PowerfulNewEditText
    private lateinit var countdownText: TextView
    private lateinit var codeDivideView: View
    private lateinit var codeGroup: Group
    private lateinit var errorTips: TextView

    /**
     * True when account/password mode is shown. The tab click handlers and setCodeModuleVisible
     * set it, and the login button and privacy popup read it to pick the login call.
     */
    private var isAccountLogin = false
    private lateinit var loginButton: RoundTextView
    private lateinit var emailRegisterLeft: TextView
    private lateinit var emailRegisterRight: TextView
    private lateinit var registerGroup: Group
    private lateinit var forgetPswText: TextView
    private lateinit var visitorLoginLayout: LinearLayout
    private lateinit var visitorLoginIcon: ImageView
    private lateinit var visitorLoginText: TextView
    private lateinit var visitorGroup: Group
    private lateinit var scrollView: HorizontalScrollView
    private lateinit var privacyLayout: CommonPrivacyLayout
    /**
     * Starts at a value that differs from the MMKV default of -1. The first
     * updateCodeLoginVisibility call therefore applies a mode, unless the stored value is also
     * -101.
     */
    private var hostType = -101
    private lateinit var slideVerifyView: SlideVerifyView

    @JvmField
    @Autowired
    var mAccountServices: AccountServices? = null

    override fun getLayoutId() = R.layout.activity_login_register_new

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before any request, because until then mAccountServices is still null.
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        welcomeText = findViewById(R.id.tv_welcome)
        titleBaseView = findViewById(R.id.view_tit_base)
        accountLoginTitle = findViewById(R.id.tv_account_login_tit)
        accountLoginView = findViewById(R.id.view_account_login)
        codeLoginTitle = findViewById(R.id.tv_code_login_tit)
        codeLoginView = findViewById(R.id.view_code_login)
        accountEditText = findViewById(R.id.et_account)
        accountPswEditText = findViewById(R.id.et_account_psw)
        accountGroup = findViewById(R.id.group_account)
        code86Text = findViewById(R.id.tv_code_86)
        phoneEditText = findViewById(R.id.et_phone)
        verCodeEditText = findViewById(R.id.et_ver_code)
        countdownText = findViewById(R.id.tv_time_countdown)
        codeDivideView = findViewById(R.id.view_code_divide)
        codeGroup = findViewById(R.id.group_code)
        errorTips = findViewById(R.id.tv_error_tips)
        loginButton = findViewById(R.id.tv_login)
        emailRegisterLeft = findViewById(R.id.tv_email_register_left)
        emailRegisterRight = findViewById(R.id.tv_email_register_right)
        registerGroup = findViewById(R.id.group_register)
        forgetPswText = findViewById(R.id.tv_forget_psw)
        visitorLoginLayout = findViewById(R.id.ll_visitor_login)
        visitorLoginIcon = findViewById(R.id.iv_visitor_login)
        visitorLoginText = findViewById(R.id.tv_visitor_login)
        visitorGroup = findViewById(R.id.gr_visitor)
        scrollView = findViewById(R.id.scroll_view)
        privacyLayout = findViewById(R.id.layout_privacy)
        slideVerifyView = findViewById(R.id.view_slide_verify)

        // The intent is read first so loginType is known before any login can finish. The saved
        // account is then pre-filled into the account box.
        getIntentData()
        restoreHistoryAccount()
        // Only sets up the toolbar's right-hand "select region" entry. onResume may then replace
        // its text with the chosen region's name.
        if (isRegionSelectable()) { showRegionSelector() }
    }

    /**
     * Also runs after returning from the country-region picker, so a region picked there is loaded
     * and shown here.
     */
    override fun onResume() {
        super.onResume()
        // Example: with saved region 5, the right title becomes the Europe string. With saved -1,
        // region keeps its old value and the title text is left as it was.
        if (isRegionSelectable()) {
            loadRegionCode()
            updateRegionTitle(region)
        } else {
            // Where region selection isn't offered, the right title is hidden on every resume.
            toolbar.getTitRightTv()?.visibility = View.GONE
        }
        // 根据 hostType 判断是否显示验证码登录
        updateCodeLoginVisibility()
    }

    /**
     * Back simply finishes the page, with no login state changed.
     */
    override fun onEvent() {
        toolbar.setOnBackClickListener { finish() }
        bindClickListeners()
        bindTextWatchers()
    }

    /**
     * 更新登录按钮状态
     * @param isEnable 是否可用
     */
    private fun setLoginButtonEnabled(isEnable: Boolean) {
        // Both the look and isEnabled change together, so a grey button also ignores clicks.
        // Enabled gives a black background with a 1-unit stroke; disabled gives a grey one with no
        // stroke.
        loginButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (isEnable) R.color.c_000000 else R.color.c_c2c3c6))
        loginButton.delegate.setStrokeWidth(if (isEnable) 1 else 0)
        loginButton.setTextColor(ContextCompatUtils.getColor(if (isEnable) R.color.c_fff000 else R.color.c_f5f3c7))
        loginButton.isEnabled = isEnable
    }

    /**
     * 显示错误提示
     */
    private fun showError(errorStr: String?) {
        errorTips.visibility = View.VISIBLE
        // A null message still shows the tip view, just with empty text.
        errorTips.text = errorStr ?: ""
    }

    /**
     * 开始验证码倒计时
     */
    private fun startCountdown() {
        // Disabled first so the "send code" text can't be tapped again mid-countdown. Only
        // onComplete re-enables it.
        countdownText.isEnabled = false
        CountDownManager.getInstance().startCountDown(59, this).setCallback(
            object : CountDownManager.Callback {
                override fun onTick(time: Long?) {
                    // The remaining time is shown with an S suffix, e.g. a tick of 42 shows "42S".
                    countdownText.text = "${time}S"
                }

                // After the count ends the text is reset to "resend" and becomes clickable again.
                override fun onComplete() {
                    countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_FCA235))
                    countdownText.text = getString(R.string.resend_code)
                    countdownText.isEnabled = true
                }

                override fun onStart() {
                    toastShow(R.string.phone_code_send_success)
                    countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_9b9da2))
                }
            }
        )
    }

    private fun getIntentData() {
        intent?.let {
            // Any value other than -1 makes navigateToMainIfNeeded skip opening the main page.
            loginType = it.getIntExtra("p_login_type", -1)
        }
    }

    /**
     * Decides from the stored "host_type" whether phone/code login is offered. Called on every
     * resume.
     */
    fun updateCodeLoginVisibility() {
        val hostType1 = MMKVUtils.getInt("host_type", -1)
        // Returning early when the host type hasn't changed keeps the mode the user picked.
        // Otherwise every resume would force the default mode again.
        if (hostType1 == hostType) {
            Logger.d("$tag judgeShowCodeLogin the same hostType = $hostType1")
            return
        }
        hostType = hostType1
        Logger.d("judgeShowCodeLogin hostType = $hostType1")
        // With no stored host type, the language decides: a Chinese UI hides phone/code login, any
        // other language shows it.
        if (hostType1 == -1) {
            setCodeModuleVisible(!LanguageUtils.isChineseLanguage())
            return
        }
        // Example: stored 1 shows phone/code login and starts in that mode. Stored 0 or 2 hides it
        // and forces account mode.
        setCodeModuleVisible(hostType1 == 1)
    }

    private fun navigateToMainIfNeeded() {
        val router = ARouter.getInstance()
        // 未指定登录来源时跳转首页并关闭当前页
        if (loginType == -1) {
            router.build("/app/activities/MainActivity").navigation()
            AppManager.getInstance().finishActivity(this)
        }

        // Runs after every successful login path, whether or not the main page was opened.
        BsChartHelper.getAiCozeToken()
    }

    /**
     * Hiding the code module forces account mode. Showing it makes phone/code the starting mode.
     * Both branches end in switchLoginMode, which sets the groups again and recomputes the button.
     */
    fun setCodeModuleVisible(isVisible: Boolean) {
        Logger.d("judgeShowCodeLogin setCodeModuleVisibly  isVisible= $isVisible")

        if (!isVisible) {
            isAccountLogin = true
            codeGroup.visibility = if (isVisible) View.VISIBLE else View.GONE
            scrollView.visibility = if (isVisible) View.VISIBLE else View.GONE
            switchLoginMode(isAccountLogin)
        } else {
            isAccountLogin = false
            codeGroup.visibility = if (isVisible) View.VISIBLE else View.GONE
            scrollView.visibility = if (isVisible) View.VISIBLE else View.GONE
            switchLoginMode(isAccountLogin)
        }
    }

    /**
     * Shown when login is tapped without privacy consent. Confirming ticks the box and starts the
     * login for the current mode straight away.
     */
    fun showPrivacyPopWindow() {
        PrivacyPopWindow(this@LoginRegisterNewActivity).setConfirmListener {
            Logger.d("showAgreePopWindow region = $it")
            privacyLayout.setCheckBoxStatue(true)
            // Checks that ran before the popup opened, such as region and password length, are not
            // repeated here. The password is RSA-encrypted with the stored public key, the same as
            // on the direct path.
            if (isAccountLogin) {
                val account = accountEditText.text.toString().trim()
                val psw = accountPswEditText.text.toString().trim()
                loginWithAccount(account, RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), psw))
            } else {
                val phone = phoneEditText.text.toString().trim()
                val verCode = verCodeEditText.text.toString().trim()
                loginWithPhone(phone, verCode)
            }
        }.showPopupWindow()
    }

    /**
     * The flag tells the region page it was opened from login. The chosen region is picked up on
     * the next onResume.
     */
    fun openCountryRegion() {
        ARouter.getInstance().build("/my/activities/CountryRegionActivity")
            .withBoolean("key_come_from_login", true).navigation()
    }

    fun updateRegionTitle(region: Int) {
        // Only regions 5 and 4 have titles here. Any other value, including -1, leaves the right
        // title text as it is.
        when (region) {
            5 -> {
                toolbar.getTitRightTv()?.setText(getString(R.string.europe_region))
            }

            4 -> {
                toolbar.getTitRightTv()?.setText(getString(R.string.other_area))
            }
        }
    }

    /**
     * Drives all mode-dependent UI from one flag. The active tab title is 20sp bold black, the
     * other 16sp normal grey. Only the active mode's input group and underline are shown.
     */
    fun switchLoginMode(isLoginAccount: Boolean) {
        if (errorTips.visibility == View.VISIBLE) {
            errorTips.visibility = View.GONE
        }
        // 切换标题大小和颜色
        accountLoginTitle.textSize = if (isLoginAccount) 20f else 16f
        accountLoginTitle.setTextColor(ContextCompatUtils.getColor(if (isLoginAccount) R.color.c_000000 else R.color.c_9b9da2))
        accountLoginTitle.typeface =
            Typeface.defaultFromStyle(if (isLoginAccount) Typeface.BOLD else Typeface.NORMAL)
        codeLoginTitle.textSize = if (isLoginAccount) 16f else 20f
        codeLoginTitle.setTextColor(ContextCompatUtils.getColor(if (isLoginAccount) R.color.c_9b9da2 else R.color.c_000000))
        codeLoginTitle.typeface =
            Typeface.defaultFromStyle(if (isLoginAccount) Typeface.NORMAL else Typeface.BOLD)

        // 切换群组和视图可见性
        accountGroup.visibility = if (isLoginAccount) View.VISIBLE else View.GONE
        accountLoginView.visibility = if (isLoginAccount) View.VISIBLE else View.GONE
        codeGroup.visibility = if (isLoginAccount) View.GONE else View.VISIBLE
        codeLoginView.visibility = if (isLoginAccount) View.GONE else View.VISIBLE

        // 更新按钮的位置
        val layoutParams = loginButton.layoutParams as ConstraintLayout.LayoutParams
        // The button and privacy block move down in phone mode (dp340 and dp260, against dp274 and
        // dp184), because that mode's inputs take more space.
        layoutParams.topMargin = if (isLoginAccount) {
            resources.getDimensionPixelSize(R.dimen.dp274)
        } else resources.getDimensionPixelSize(R.dimen.dp340)
        loginButton.layoutParams = layoutParams

        // 更新隐私协议的位置
        val layoutParams1 = privacyLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams1.topMargin = if (isLoginAccount) {
            resources.getDimensionPixelSize(R.dimen.dp184)
        } else resources.getDimensionPixelSize(R.dimen.dp260)
        privacyLayout.layoutParams = layoutParams1

        // 切换时手动更新登录按钮状态
        updateLoginButtonState(isLoginAccount)
    }

    /**
     * Only touches the button when the given mode's group is visible. A call for the hidden mode
     * leaves the button as it is.
     */
    private fun updateLoginButtonState(isAccountMode: Boolean) {
        if (isAccountMode) {
            // 账号模式：检查账号和密码
            if (accountGroup.visibility == View.VISIBLE) {
                // Account fields are checked without trimming, so text of spaces counts as filled
                // here. The phone fields below are trimmed.
                val account = accountEditText.text
                val psd = accountPswEditText.text
                // 两个文本框都不为空时才启用登录按钮
                setLoginButtonEnabled(!account.isNullOrEmpty() && !psd.isNullOrEmpty())
            }
        } else {
            // 手机号码模式
            if (codeGroup.visibility == View.VISIBLE) {
                val phone = phoneEditText.text.toString().trim()
                val verCode = verCodeEditText.text.toString().trim()
                // 两个文本框都不为空时才启用登录按钮
                setLoginButtonEnabled(phone.isNotEmpty() && verCode.isNotEmpty())
            }
        }
    }

    /**
     * The account watchers always pass true and the phone watchers false. The visibility check in
     * updateLoginButtonState stops a hidden mode from changing the button.
     */
    private fun bindTextWatchers() {
        accountEditText.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateLoginButtonState(true)
            }
        })

        accountPswEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateLoginButtonState(true)
            }
        })

        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateLoginButtonState(false)
            }
        })

        verCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateLoginButtonState(false)
            }
        })
    }

    private fun bindClickListeners() {
        // 账号密码登录和手机号登录切换
        accountLoginTitle.setOnClickListener {
            // Tapping the tab that is already active does nothing, so fields aren't cleared.
            if (isAccountLogin) {
                return@setOnClickListener
            }
            isAccountLogin = true
            // Clearing the code fires its watcher while the code group is still visible, which
            // briefly disables the button. switchLoginMode then recomputes it for account mode.
            verCodeEditText.setText("")
            countdownText.text = getString(R.string.login_phone_send_code)
            switchLoginMode(isAccountLogin)
        }
        codeLoginTitle.setOnClickListener {
            if (!isAccountLogin) {
                return@setOnClickListener
            }
            isAccountLogin = false
            // Only the password is cleared; the account stays so it can be reused.
            accountPswEditText.setText("")
            switchLoginMode(isAccountLogin)
        }

        // 注册账号
        registerGroup.setOnClickForReferencedIds {
            ARouter.getInstance().build("/my/activities/RegisterEmailNewActivity").navigation()
        }

        // 忘记密码
        forgetPswText.setOnClickListener {
            ARouter.getInstance().build("/my/activities/ForgetPswNewActivity").navigation()
        }

        // 登录
        loginButton.setOnClickListener {
            // An old error is hidden on each tap, and a failed check below shows a new one.
            errorTips.visibility = View.GONE
            // 区域待选择后再点击登录按钮
            if (isAccountLogin) {
                if (isRegionSelectable()) {
                    // The region picker is forced only when region selection is offered, the UI is
                    // Chinese and no region is set. Example: region -1 opens the picker and no
                    // request is sent.
                    if(LanguageUtils.isChineseLanguage() && region == -1) {
                        openCountryRegion()
                        return@setOnClickListener
                    }
                }
                val account = accountEditText.text.toString().trim()
                val psw = accountPswEditText.text.toString().trim()
                val length = psw.length
                // Accepted lengths are 6 to 20 after trimming. Example: 5 characters or 21
                // characters show the reset_psw_tip error.
                if (6 > length || length >= 21) {
                    showError(getString(R.string.reset_psw_tip))
                    return@setOnClickListener
                }
                // Without consent no request is sent here, and the popup's confirm starts the
                // login instead.
                if (!privacyLayout.isChecked()) {
                    showPrivacyPopWindow()
                    return@setOnClickListener
                }
                // The account is sent in plain text; only the password is encrypted.
                loginWithAccount(account, RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), psw))
            } else {
                val phone = phoneEditText.text.toString().trim()
                val verCode = verCodeEditText.text.toString().trim()
                // Phone mode has no format or length check here. The button is only enabled when
                // both trimmed fields are non-empty.
                if (!privacyLayout.isChecked()) {
                    showPrivacyPopWindow()
                    return@setOnClickListener
                }
                loginWithPhone(phone, verCode)
            }
            // Only reached when a request was started from this button; every early return above
            // skips this report.
            BuriedPointUtils.reportLoginType(isAccountLogin)
        }

        //发送验证码
        countdownText.setOnClickListener {
            // A code can only be requested once the slider check has passed.
            if (!slideVerifyView.isVerified) {
                toastShow(R.string.str_slider_verification)
                return@setOnClickListener
            }
            val phone = phoneEditText.text.toString().trim()
            val countryRegionPhone = phoneEditText.text.toString().trim()
            // An empty number shows an error without contacting the server.
            if (countryRegionPhone.isNotEmpty()) {
                errorTips.visibility = View.GONE
                sendVerifyCode(phone)
            } else {
                showError(getString(R.string.please_input_phone_num))
            }
        }

        // 游客模式
        visitorLoginLayout.setTriggerClick {
            loginAsVisitor()
        }
    }

    /**
     * A loading dialog is shown before the request, and each callback dismisses it.
     */
    private fun sendVerifyCode(phone: String) {
        showDialog()
        (mAccountServices?.sendSms(phone, "2") as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    // The countdown starts only once the server accepts the send, so a failure
                    // leaves the send text clickable.
                    startCountdown()
                    dismissDialog()
                }

                // The server's message goes to the error tip; a null error shows an empty tip.
                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    showError(ex?.ErrorMsg ?: "")
                }
            })
    }

    /**
     * Any running Bluetooth service is stopped and a logout event is posted before visitor mode is
     * set, for both outcomes below.
     */
    private fun loginAsVisitor() {
        BleService.stop(applicationContext)
        EventBus.getDefault().post(LoginOutEvent())
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode)
        // The cached info is read after switching to visitor mode. Only cached info with
        // accountInfo allows entering directly; otherwise the visitor guide page opens and this
        // page stays.
        val cachedLoginBean = UserLoginData.getLoginInfo()
        if (cachedLoginBean != null && cachedLoginBean.accountInfo != null) {
            BuriedPointUtils.reportGuestModelEntranceClick()
            UserLoginData.saveLoginBean(cachedLoginBean)
            BuriedPointUtils.reportLoginResult(true)
            navigateToMainIfNeeded()
        } else {
            ARouter.getInstance().build("/my/activities/VisitorGuideNewActivity").navigation()
        }
    }

    /**
     * Sends the phone number and SMS code to loginWithType. The login bean from the server becomes
     * the saved login state.
     */
    private fun loginWithPhone(
        phone: String,
        verCode: String
    ) {
        showDialog()
        (mAccountServices?.loginWithType(phone, verCode, "1") as Flowable<LoginBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<LoginBean>() {
                override fun onSuccess(t: LoginBean?) {
                    dismissDialog()
                    // The old session's Bluetooth service and listeners are shut down before the
                    // new login data is saved.
                    BleService.stop(applicationContext)
                    EventBus.getDefault().post(LoginOutEvent())

                    UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
                    // Saved before navigation, so the page opened next already has the new login
                    // data.
                    UserLoginData.saveLoginBean(t)

                    // When loginType is -1 this opens the main page and finishes the page through
                    // AppManager. finish() below still runs.
                    navigateToMainIfNeeded()
                    BuriedPointUtils.reportLoginResult(true)
                    // This page is finished here, whatever loginType is.
                    finish()
                    QtTrackAgent.onProfileSignIn(SignDataUtil.signData(t?.accountInfo?.account ?: ""))
                }

                // The page stays open on failure with the server message shown, and the failure is
                // reported.
                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    showError(ex?.ErrorMsg ?: "")
                    BuriedPointUtils.reportLoginResult(false)
                }
            })
    }

    /**
     * psd must already be RSA-encrypted; both callers encrypt before calling.
     */
    private fun loginWithAccount(account: String, psd: String) {
        showDialog()
        (mAccountServices?.loginWithType(account, psd, "0") as Flowable<LoginBean>?)?.compose(bindToLifecycle())?.subscribe(object :
                RxSubscriber<LoginBean>() {
                override fun onSuccess(t: LoginBean?) {
                    dismissDialog()
                    BleService.stop(applicationContext)
                    EventBus.getDefault().post(LoginOutEvent())

                    UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
                    UserLoginData.saveLoginBean(t)

                    // Only account login stores the account for restoreHistoryAccount to pre-fill
                    // next time; phone login does not.
                    MMKVUtils.putString(
                        "history_account",
                        t?.accountInfo?.account
                    )
                    BuriedPointUtils.reportLoginResult(true)
                    navigateToMainIfNeeded()
                    finish()
                    QtTrackAgent.onProfileSignIn(SignDataUtil.signData(t?.accountInfo?.account ?: ""))
                }

                // The failure is reported before the message is shown, and the page stays open for
                // a retry.
                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    BuriedPointUtils.reportLoginResult(false)
                    showError(ex?.ErrorMsg ?: "")
                }
            })
    }

    /**
     * Reads the value saved by a successful account login. An empty value leaves the field as the
     * layout set it.
     */
    private fun restoreHistoryAccount() {
        val historyLoginAccount = MMKVUtils.getString("history_account", "")!!
        if (historyLoginAccount.isNotEmpty()) {
            accountEditText.setText(historyLoginAccount)
        }
    }

    /**
     * Takes the saved region index in every language, so a region picked for the login check
     * counts. A saved -1 leaves region unchanged.
     */
    private fun loadRegionCode() {
        // LanguageUtils marks "nothing saved" with -1. That value is skipped so a region already
        // held isn't reset.
        val saveRegion = LanguageUtils.getRegion()
        if (saveRegion != -1) {
            region = saveRegion
        }
    }

    /**
     * Makes the toolbar's right text a region picker: it becomes visible, gets an arrow icon and
     * opens the region page when tapped.
     */
    private fun showRegionSelector() {
        toolbar.getTitRightTv()?.apply {
            // 右上角展示选择区域
            visibility = View.VISIBLE
            setText(R.string.select_region)
            setTextColor(ContextCompatUtils.getColor(R.color.c_3d3f40))
            textSize = 14f
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toolbar_goto_new, 0)
            compoundDrawablePadding = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2)
            // setTriggerClick is the same helper the visitor entry uses to open its page.
            setTriggerClick {
                openCountryRegion()
            }
        }
    }

    /**
     * Region selection is offered unless the phone is set to mainland China.
     */
    private fun isRegionSelectable() = LanguageUtils.isChineseRegion().not()

}
