/*
 * Runs a login screen with password login, SMS-code login and a visitor entry, and switches
 * between the first two by toggling view groups and title styles. onInitView binds the views,
 * reads the launch extra, decides whether the code tab appears, restores the last account and
 * builds the agreement text; onEvent then attaches the click handlers and text watchers. Both
 * login paths call the injected account service, which ARouter injection must set before any
 * click. On success they stop the BLE service, post a logout event, store the login data and open
 * the main screen unless a login type was passed in. Off the China server, a toolbar button lets
 * the user pick a region, kept in regionCode and refreshed from stored settings on each resume.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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
import com.base.valvodex.utils.StringUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.PowerfulEditText
import com.base.baseus.widget.popwindow.RegionChoicePopWindow
import com.base.module_common.extension.setOnClickForReferencedIds
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.service.BleService
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.LoginBean
import com.valvodex.model.RegionChangeBean
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.my.R
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus

/**
 * ARouter opens this screen through this path.
 */
@Route(name = "新的登录注册页", path = "/my/activities/NewLoginRegisterActivity")
class NewLoginRegisterActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_new_login_register
    }

    /**
     * No presenter view is supplied; requests go straight from this activity through the injected
     * account service.
     */
    override fun getView(): BaseView<Any?>? {
        return null
    }
    private val tag = "NewLoginRegisterActivity"

    // region UI 组件
    private lateinit var toolBar: ComToolBar
    private lateinit var welcomeText: TextView
    private lateinit var titleBaseView: View

    // 登录方式标题
    private lateinit var accountLoginTitle: TextView
    /**
     * Set by ARouter.getInstance().inject(this) in onInitView and null until then; every service
     * call reaches it through ?., so a null provider sends no request.
     */
    @JvmField
    @Autowired
    var mAccountServices: AccountServices? = null
    private lateinit var accountLoginView: View
    private lateinit var codeLoginTitle: TextView
    private lateinit var codeLoginView: View

    // 账号登录组件
    private lateinit var accountEdit: PowerfulEditText
    private lateinit var passwordEdit: PowerfulEditText
    private lateinit var accountGroup: Group

    // 验证码登录组件
    private lateinit var countryCodeText: TextView
    private lateinit var phoneEdit: PowerfulEditText
    private lateinit var verCodeEdit: PowerfulEditText
    private lateinit var countdownText: TextView
    private lateinit var codeDivideView: View
    private lateinit var codeGroup: Group

    // 错误提示
    private lateinit var errorTipsText: TextView

    // 登录和注册按钮
    private lateinit var loginText: RoundTextView
    private lateinit var emailRegisterLeftText: TextView
    private lateinit var emailRegisterRightText: TextView
    private lateinit var registerGroup: Group

    // 协议和访客模式
    private lateinit var forgetPswText: TextView
    private lateinit var agreeCheckBox: CheckBox
    private lateinit var protocolPrivacyText: TextView
    private lateinit var visitorLoginLayout: LinearLayout
    private lateinit var visitorLoginIcon: ImageView
    private lateinit var visitorLoginText: TextView
    private lateinit var visitorGroup: Group

    // 用户协议、隐私政策的点击监听
    var agreementClickListener: View.OnClickListener? = null
    var privacyPolicyClickListener: View.OnClickListener? = null

    /**
     * True means the password tab is active; only the two tab-title clicks change it, and each
     * returns early when its tab is already active.
     */
    private var isAccountLogin = true
    /**
     * Read from the "p_login_type" extra and -1 when absent; any other value makes navigateToMain
     * skip opening the main screen.
     */
    private var loginType = -1
    /**
     * -1 means no region chosen yet; showRegionPicker and initRegion set it from the picker or
     * from stored settings.
     */
    private var regionCode = -1
    // endregion

    // region 生命周期方法

    override fun onInitView(savedInstanceState: Bundle?) {
        // Injection must run first so mAccountServices is set before any handler can use it.
        ARouter.getInstance().inject(this)
        // Must come before the steps that follow, since they read lateinit views that would throw
        // UninitializedPropertyAccessException if still unbound.
        initView()
        getIntentData()
        initLoginModeVisibility()
        restoreHistoryAccount()
        setupProtocolText()
        setupPlaceholder()
        if (isOverseas()) setupRegionButton()
    }

    public override fun onResume() {
        super.onResume()
        if (isOverseas()) {
            // After returning from another screen, the stored region is pulled into regionCode and
            // the toolbar label is refreshed; for example, stored region 5 shows the europe_region
            // text.
            initRegion()
            updateRegionText(regionCode)
        }
    }

    override fun onEvent() {
        toolBar.setOnBackClickListener { finish() }
        bindClickListeners()
        addTextWatchers()
    }
    /**
     * 绑定所有点击事件
     */
    private fun bindClickListeners() {
        accountLoginTitle.setOnClickListener {
            // Tapping the active tab does nothing, so its typed fields are not cleared.
            if (isAccountLogin) return@setOnClickListener
            isAccountLogin = true
            // Leaving code mode drops the typed code and restores the send-code label on the
            // countdown button.
            verCodeEdit.setText("")
            countdownText.text = getString(R.string.login_phone_send_code)
            switchLoginMode(isAccountLogin)
        }

        codeLoginTitle.setOnClickListener {
            if (!isAccountLogin) return@setOnClickListener
            isAccountLogin = false
            // Leaving password mode drops the typed password but keeps the account.
            passwordEdit.setText("")
            switchLoginMode(isAccountLogin)
        }

        // Each view the group references gets this click, so both register texts open email
        // registration.
        registerGroup.setOnClickForReferencedIds {
            ARouter.getInstance().build("/my/activities/RegisterEmailActivity").navigation()
        }

        forgetPswText.setOnClickListener {
            ARouter.getInstance().build("/my/activities/ForgetPswActivity").navigation()
        }

        loginText.setOnClickListener { view ->
            errorTipsText.visibility = View.GONE
            if (isAccountLogin) {
                // 账号登录
                if (isOverseas() && LanguageUtils.isRegionUnset() && regionCode == -1) {
                    ToastUtils.show(R.string.select_region_tips)
                    return@setOnClickListener
                }
                val account = accountEdit.text.toString().trim()
                val password = passwordEdit.text.toString().trim()
                // The trimmed password must be 6 to 20 characters; for example, 5 or 21 characters
                // show reset_psw_tip and send nothing.
                if (password.length < 6 || password.length >= 21) {
                    showError(getString(R.string.reset_psw_tip))
                    return@setOnClickListener
                }

                if (!agreeCheckBox.isChecked) {
                    ToastUtils.show(R.string.pls_agree_protocal)
                    return@setOnClickListener
                }
                // The password leaves the device RSA-encrypted with the public key from
                // UserLoginData; the account is sent trimmed but otherwise as typed.
                accountLogin(account, RSAUtils.encryptWithPublicKey(UserLoginData.getPublicKey(), password))
            } else {
                // 验证码登录
                val phoneNum = phoneEdit.text.toString().trim()
                val verificationCode = verCodeEdit.text.toString().trim()

                // Code mode checks only the agreement box here; empty fields are blocked only by
                // the button's disabled state, which checkLoginInput sets.
                if (!agreeCheckBox.isChecked) {
                    ToastUtils.show(R.string.pls_agree_protocal)
                    return@setOnClickListener
                }
                loginWithCode(phoneNum, verificationCode)
            }
            // Runs only when validation passed, because each failure returns earlier, and it runs
            // right after the request starts, not after its result.
            BuriedPointUtils.reportLoginType(isAccountLogin)
        }

        countdownText.setOnClickListener {
            val phoneNum = phoneEdit.text.toString().trim()
            // An empty phone number shows an error and sends no SMS.
            if (phoneNum.isEmpty()) {
                showError(getString(R.string.please_input_phone_num))
                return@setOnClickListener
            }
            errorTipsText.visibility = View.GONE
            sendVerifyCode(phoneNum)
        }

        // Visitor entry skips the agreement check and any field input.
        visitorLoginLayout.setTriggerClick { loginAsVisitor() }
    }

    /**
     * 设置区域按钮
     */
    private fun setupRegionButton() {
        // If the toolbar has no right text view, the region button is simply not set up.
        toolBar.getTitRightTv()?.apply {
            visibility = View.VISIBLE
            setText(R.string.select_region)
            setTextColor(ContextCompatUtils.getColor(R.color.c_3d3f40))
            textSize = 14f
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toolbar_goto, 0)
            compoundDrawablePadding = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2)
            setTriggerClick { showRegionPicker() }
        }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        toolBar = findViewById(R.id.toolbar)
        welcomeText = findViewById(R.id.tv_welcome)
        titleBaseView = findViewById(R.id.view_tit_base)
        accountLoginTitle = findViewById(R.id.tv_account_login_tit)
        accountLoginView = findViewById(R.id.view_account_login)
        codeLoginTitle = findViewById(R.id.tv_code_login_tit)
        codeLoginView = findViewById(R.id.view_code_login)
        accountEdit = findViewById(R.id.et_account)
        passwordEdit = findViewById(R.id.et_account_psw)
        accountGroup = findViewById(R.id.group_account)
        countryCodeText = findViewById(R.id.tv_code_86)
        phoneEdit = findViewById(R.id.et_phone)
        verCodeEdit = findViewById(R.id.et_ver_code)
        countdownText = findViewById(R.id.tv_time_countdown)
        codeDivideView = findViewById(R.id.view_code_divide)
        codeGroup = findViewById(R.id.group_code)
        errorTipsText = findViewById(R.id.tv_error_tips)
        loginText = findViewById(R.id.tv_login)
        emailRegisterLeftText = findViewById(R.id.tv_email_register_left)
        emailRegisterRightText = findViewById(R.id.tv_email_register_right)
        registerGroup = findViewById(R.id.group_register)
        forgetPswText = findViewById(R.id.tv_forget_psw)
        agreeCheckBox = findViewById(R.id.cb)
        protocolPrivacyText = findViewById(R.id.tv_protocol_privacy)
        visitorLoginLayout = findViewById(R.id.ll_visitor_login)
        visitorLoginIcon = findViewById(R.id.iv_visitor_login)
        visitorLoginText = findViewById(R.id.tv_visitor_login)
        visitorGroup = findViewById(R.id.gr_visitor)
    }

    /**
     * 初始化登录模式显示
     */
    private fun initLoginModeVisibility() {
        // A stored host_type overrides the server check: -1 (missing) falls back to isChinaServer,
        // 1 shows code login, and any other value hides it.
        val hostType = MMKVUtils.getInt("host_type", -1)
        if (hostType == -1) {
            setCodeLoginVisible(LanguageUtils.isChinaServer())
        } else {
            setCodeLoginVisible(hostType == 1)
        }
    }

    /**
     * 设置验证码登录可见性
     */
    private fun setCodeLoginVisible(show: Boolean) {
        // Showing only reveals the tab title; the code fields stay as they are until
        // switchLoginMode selects the code tab, while hiding also removes the code group.
        codeLoginTitle.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) {
            codeGroup.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * 恢复历史账号
     */
    private fun restoreHistoryAccount() {
        // Prefills the account saved after the last successful password login; an empty value
        // leaves the field as it is.
        val account = MMKVUtils.getString("history_account", "")!!
        if (account.isNotEmpty()) {
            accountEdit.setText(account)
        }
    }

    /**
     * 设置用户协议文本
     */
    private fun setupProtocolText() {
        // Opens WebViewActivity with the agreement title, its URL from H5LinkUtil and the
        // fixed-title flag; the privacy listener below does the same with its own title and URL.
        agreementClickListener = View.OnClickListener {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    getString(R.string.str_user_agreement)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.userAgreementUrlFor(this)
                )
                .withBoolean("p_h5_fixed_tit", true)
                .navigation()
        }

        privacyPolicyClickListener = View.OnClickListener {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    getString(R.string.str_privacy_policy)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.privacyPolicyUrlFor(this)
                )
                .withBoolean("p_h5_fixed_tit", true)
                .navigation()
        }

        // The full sentence is built with both titles inserted, and those same title strings are
        // then matched inside it, so each title becomes a tappable span bound to its listener,
        // drawn in one of the two colors against the rest.
        StringUtils.setHighlightLinks(
            protocolPrivacyText,
            getString(R.string.protocol_privacy,
                getString(R.string.str_user_agreement),
                getString(R.string.str_privacy_policy)),
            getString(R.string.str_user_agreement),
            agreementClickListener,
            getString(R.string.str_privacy_policy),
            privacyPolicyClickListener,
            ContextCompatUtils.getColor(R.color.c_999999),
            ContextCompatUtils.getColor(R.color.c_000000)
        )
    }

    /**
     * 获取Intent数据
     */
    private fun getIntentData() {
        // If the extra is missing, loginType stays -1.
        intent?.let {
            loginType = it.getIntExtra("p_login_type", -1)
        }
    }

    /**
     * 是否为海外地区
     */
    private fun isOverseas(): Boolean {
        return !LanguageUtils.isChinaServer()
    }
    /**
     * 切换登录方式
     */
    private fun switchLoginMode(isAccountMode: Boolean) {
        // Switching tabs clears any error shown for the other mode.
        if (errorTipsText.visibility == View.VISIBLE) {
            errorTipsText.visibility = View.GONE
        }
        // 账号登录样式
        accountLoginTitle.setTextColor(
            ContextCompatUtils.getColor(
                if (isAccountMode) R.color.c_111113 else R.color.c_b6b6b7
            )
        )
        // Style 1 is bold and 0 is normal, so the active title is bold and dark while the other is
        // normal and grey.
        accountLoginTitle.setTypeface(
            Typeface.defaultFromStyle(if (isAccountMode) 1 else 0)
        )
        // 验证码登录样式
        codeLoginTitle.setTextColor(
            ContextCompatUtils.getColor(
                if (isAccountMode) R.color.c_b6b6b7 else R.color.c_111113
            )
        )
        codeLoginTitle.setTypeface(
            Typeface.defaultFromStyle(if (!isAccountMode) 1 else 0)
        )

        // 显示/隐藏对应组件
        accountGroup.visibility = if (isAccountMode) View.VISIBLE else View.GONE
        accountLoginView.visibility = if (isAccountMode) View.VISIBLE else View.GONE
        codeGroup.visibility = if (isAccountMode) View.GONE else View.VISIBLE
        codeLoginView.visibility = if (isAccountMode) View.GONE else View.VISIBLE

        // Re-evaluates the button against the fields of the newly shown tab, so it does not keep
        // the other tab's state.
        checkLoginInput(isAccountMode)
    }

    private fun setupPlaceholder() {

    }

    /**
     * 添加文本监听器
     */
    private fun addTextWatchers() {
        // 账号登录监听
        accountEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each watcher passes its own fixed mode; checkLoginInput ignores calls whose
                // group is hidden, so typing in a hidden tab cannot change the button.
                checkLoginInput(true)
            }
        })

        // 密码监听
        passwordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkLoginInput(true)
            }
        })

        // 手机号监听
        phoneEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkLoginInput(false)
            }
        })

        // 验证码监听
        verCodeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkLoginInput(false)
            }
        })
    }

    /**
     * 检查登录输入
     */
    private fun checkLoginInput(isAccountMode: Boolean) {
        if (isAccountMode) {
            if (accountGroup.visibility == View.VISIBLE) {
                // These values are untrimmed, so whitespace alone counts as input here, unlike the
                // code branch, which trims.
                val account = accountEdit.getText()
                val password = passwordEdit.getText()
                val enable = !account.isNullOrEmpty() && !password.isNullOrEmpty()
                updateLoginButton(enable)
            }
        } else {
            if (codeGroup.visibility == View.VISIBLE) {
                val phone = phoneEdit.text.toString().trim()
                val verCode = verCodeEdit.text.toString().trim()
                val enable = phone.isNotEmpty() && verCode.isNotEmpty()
                updateLoginButton(enable)
            }
        }
    }

    /**
     * 更新登录按钮状态
     */
    private fun updateLoginButton(enable: Boolean) {
        // Enabled gives a yellow fill, a 1-pixel stroke and dark text; disabled gives grey with no
        // stroke and grey text, and setEnabled also blocks clicks.
        loginText.getDelegate().setBackgroundColor(
            ContextCompatUtils.getColor(
                if (enable) R.color.c_FFE800 else R.color.c_e8e8e8
            )
        )
        loginText.getDelegate().setStrokeWidth(if (enable) 1 else 0)
        loginText.setTextColor(
            ContextCompatUtils.getColor(
                if (enable) R.color.c_111113 else R.color.c_999999
            )
        )
        loginText.setEnabled(enable)
    }

    /**
     * 显示区域选择器
     */
    private fun showRegionPicker() {
        // The picker reports the chosen region, and -1 only resets regionCode without storing
        // anything.
        val popWindow = RegionChoicePopWindow(this)
            .setOnRegionListener { region ->
                regionCode = region
                if (region != -1) {
                    LanguageUtils.setRegion(region)
                    // The event is sticky, so subscribers that register later still receive the
                    // region change.
                    EventBus.getDefault().postSticky(RegionChangeBean())
                    // Region 1 hides the region button and re-runs initLoginModeVisibility so the
                    // code tab follows the new setting; other regions only update the label.
                    if (region == 1) {
                        toolBar.getTitRightTv()?.visibility = View.GONE
                        initLoginModeVisibility()
                    } else {
                        updateRegionText(region)
                    }
                }
            }
        // Preselects the stored region in the picker and copies it into regionCode before showing.
        if (!LanguageUtils.isRegionUnset()) {
            val region = LanguageUtils.getRegion()
            if (region != -1) {
                regionCode = region
                popWindow.selectRegion(region)
            }
        }
        popWindow.showPopupWindow()
    }

    /**
     * 初始化区域
     */
    private fun initRegion() {
        // Leaves regionCode unchanged when the stored region is unset or -1.
        if (!LanguageUtils.isRegionUnset()) {
            val region = LanguageUtils.getRegion()
            if (region != -1) {
                regionCode = region
            }
        }
    }

    /**
     * 更新区域文本
     */
    private fun updateRegionText(region: Int) {
        // Only 5 and 4 have labels; any other value leaves the current text as it is.
        when (region) {
            5 -> {
                toolBar.getTitRightTv()?.text = getString(R.string.europe_region)
            }

            4 -> {
                toolBar.getTitRightTv()?.text = getString(R.string.other_area)
            }
        }
    }
    // endregion

    // region 业务逻辑方法

    /**
     * 账号登录
     */
    private fun accountLogin(account: String, password: String) {
        // The progress dialog opened here is closed in both callbacks.
        showDialog()
        (mAccountServices?.loginWithType(account, password, "0") as Flowable<LoginBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<LoginBean>() {
                // On success, the old session is torn down first (BLE stopped, logout event
                // posted), then common mode is set and the new login is saved.
                override fun onSuccess(t: LoginBean?) {
                    dismissDialog()
                    BleService.stop(applicationContext)
                    EventBus.getDefault().post(LoginOutEvent())
                    UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
                    UserLoginData.saveLoginBean(t)
                    // Only password login records the account used to prefill the field next time.
                    MMKVUtils.putString("history_account", t?.accountInfo?.account)
                    BuriedPointUtils.reportLoginResult(true)
                    navigateToMain()
                    finish()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    BuriedPointUtils.reportLoginResult(false)
                    // The server message goes to the tip view, and a null message shows as empty.
                    showError(ex?.ErrorMsg ?: "")
                }
            })
    }

    /**
     * 验证码登录
     */
    private fun loginWithCode(phoneNum: String, verificationCode: String) {
        showDialog()
        (mAccountServices?.loginWithType(phoneNum, verificationCode, "1") as Flowable<LoginBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<LoginBean>() {
                // Same success steps as accountLogin, except no history account is stored.
                override fun onSuccess(t: LoginBean?) {
                    dismissDialog()
                    BleService.stop(applicationContext)
                    EventBus.getDefault().post(LoginOutEvent())
                    UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
                    UserLoginData.saveLoginBean(t)
                    navigateToMain()
                    BuriedPointUtils.reportLoginResult(true)
                    finish()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    showError(ex?.ErrorMsg ?: "")
                    BuriedPointUtils.reportLoginResult(false)
                }
            })
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode(phoneNum: String) {
        showDialog()
        (mAccountServices?.sendSms(phoneNum, "2") as Flowable<EmptyBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
                // The countdown starts only after the server accepts the SMS request, so a failed
                // send leaves the button usable.
                override fun onSuccess(t: EmptyBean) {
                    startCountDown()
                    dismissDialog()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    showError(ex?.ErrorMsg ?: "")
                }
            })
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        // Counts from 59: onStart disables and greys the button, onTick shows values such as
        // "42S", and onComplete re-enables it with the resend label.
        CountDownManager.getInstance().startCountDown(59, this).setCallback(object : CountDownManager.Callback {
            override fun onTick(time: Long?) {
                countdownText.text = "${time}S"
            }

            override fun onComplete() {
                countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_FEB72C))
                countdownText.text = getString(R.string.resend_code)
                countdownText.isEnabled = true
            }

            override fun onStart() {
                toastShow(R.string.phone_code_send_success)
                countdownText.setTextColor(ContextCompatUtils.getColor(R.color.c_DCDCDC))
                countdownText.isEnabled = false
            }
        })
    }

    /**
     * 访客登录
     */
    private fun loginAsVisitor() {
        BleService.stop(applicationContext)
        EventBus.getDefault().post(LoginOutEvent())
        // Visitor mode is switched on before getLoginInfo is read; with no account info the guide
        // screen opens, and otherwise the visitor data is saved and the main screen opens.
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode)
        val visitor = UserLoginData.getLoginInfo()
        if (visitor?.accountInfo == null) {
            ARouter.getInstance().build("/my/activities/VisitorGuideActivity").navigation()
        } else {
            BuriedPointUtils.reportGuestModelEntranceClick()
            UserLoginData.saveLoginBean(visitor)
            BuriedPointUtils.reportLoginResult(true)
            navigateToMain()
        }
    }

    /**
     * 导航到主页
     */
    private fun navigateToMain() {
        // A non-default login type leaves navigation to the caller, so the main screen is not
        // opened.
        if (loginType != -1) {
            return
        }
        ARouter.getInstance().build("/app/activities/MainActivity").navigation()
        // Removed through AppManager; the login callbacks also call finish() afterwards.
        AppManager.getInstance().finishActivity(this)
    }

    /**
     * 显示错误信息
     */
    private fun showError(errorStr: String?) {
        // Unlike toasts, the error stays on screen until the next attempt or a tab switch hides
        // it.
        errorTipsText.visibility = View.VISIBLE
        errorTipsText.setText(errorStr ?: "")
    }
}
