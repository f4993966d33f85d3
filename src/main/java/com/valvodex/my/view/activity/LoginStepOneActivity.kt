/*
 * Shows the first login screen, with password login, registration, guest entry and third-party
 * sign-in through WeChat or an AmazonLoginUtil, all gated by an agreement checkbox. onInitView
 * binds the views, registers the WeChat API and reads the incoming login type. onEvent wires the
 * clicks and assigns the lateinit amazonLoginUtil, so the Amazon click and onDestroy depend on it
 * having run. Both third-party flows end in loginThirdParty, which sends a token and numeric type
 * to AccountServices; handleLoginResponse then opens phone binding or saves the session and opens
 * the main screen. On every resume the stored region from LanguageUtils decides which sign-in
 * groups are shown.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.net.http.NetWorkHeaderParamUtils
import com.base.baseus.router.impl.AccountImpl
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.RegionChoicePopWindow
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.mqtt.base.MqttManager
import com.base.module_common.service.BleService
import com.base.module_common.util.H5LinkUtil
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt
import com.valvodex.intelligent.amazon.AmazonLoginUtil
import com.valvodex.model.LoginBean
import com.valvodex.model.RegionChangeBean
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.model.event.WeChatEvent
import com.valvodex.my.R
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reachable through ARouter by this path, and every screen this one opens is reached the same way,
 * by a path string rather than a class reference.
 */
@Route(path = "/my/activities/LoginStepOneActivity", name = "注册账号第一步页面")
class LoginStepOneActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    override fun getLayoutId(): Int = R.layout.activity_login_step_one

    override fun getView(): BaseView<*>? = null

    fun initData() {
    }

    private var toolBar: ComToolBar? = null

    private var logoImage: ImageView? = null
    //登录按钮
    private var loginButton: RoundTextView? = null
    //立即体验按钮
    private var experienceButton: RoundTextView? = null
    //注册按钮
    private var registerButton: RoundTextView? = null
    //同意协议选框
    private var agreeCheckBox: CheckBox? = null
    //协议文本
    private var protocolText: TextView? = null

    /**
     * The container for the alternative sign-in row, shown or hidden together with the two groups
     * below, depending on region and channel.
     */
    private var otherLayout: RelativeLayout? = null
    private var otherText: TextView? = null
    private var leftView: View? = null
    private var rightView: View? = null

    private var wechatImage: ImageView? = null
    /**
     * These are two groups of alternative sign-in views, and updateRegionViews makes at most one
     * of them visible at a time.
     */
    private var layoutOther: Group? = null
    private var layoutOverSea: Group? = null
    private var amazonImage: ImageView? = null

    // Click handler for the user agreement link
    var agreementClickListener: View.OnClickListener?=null
    // Click handler for the privacy policy link
    var privacyPolicyClickListener: View.OnClickListener?=null

    private val logTag = "LoginStepOneActivityaaaa"
    /**
     * The time of the last back press that showed the quit hint; 0 means there has been none yet.
     */
    private var lastBackPressTime = 0L
    private val exitIntervalMs = 5000
    private var accountServices: AccountServices? = AccountImpl()
    /**
     * Read from the p_login_type extra, or -1 when absent, and only forwarded to the login screen.
     */
    private var loginType: Int = -1

    /**
     * The last region picked or read from LanguageUtils; -1 means none is known.
     */
    private var region: Int = -1

    private lateinit var amazonLoginUtil: AmazonLoginUtil
    private var wxApi: IWXAPI? = null


    /**
     * Any non-Chinese language counts as overseas, which enables the region button and selects the
     * overseas sign-in group.
     */
    private fun isOverseasLanguage(): Boolean {
        return !LanguageUtils.isChineseLanguage()
    }

    /**
     * For overseas languages the overseas group is shown and the domestic one is hidden. Otherwise
     * the domestic group shows, except on the google_play channel, where it and otherLayout are
     * GONE so they take no layout space.
     */
    fun updateRegionViews() {
        val isOversea = isOverseasLanguage()
        if (isOversea) {
            otherLayout?.visibility = View.VISIBLE
            layoutOther?.visibility = View.INVISIBLE
            layoutOverSea?.visibility = View.VISIBLE
        } else {
            layoutOverSea?.visibility = View.INVISIBLE
            val flavorsName = NetWorkHeaderParamUtils.getChannel()
            otherLayout?.visibility = if ("google_play" == flavorsName) View.GONE else View.VISIBLE
            layoutOther?.visibility = if ("google_play" == flavorsName) View.GONE else View.VISIBLE
        }
    }

    /**
     * Choosing any region other than -1 stores it and posts a sticky RegionChangeBean, so
     * subscribers that register later still receive it, then refreshes the groups. Region 1 hides
     * the toolbar's right text, while every other value goes to updateRegionText.
     */
    private fun showRegionPicker() {
        val popWindow = RegionChoicePopWindow(this).setOnRegionListener { region ->
            this.region = region
            if (region != -1) {
                LanguageUtils.setRegion(region)
                EventBus.getDefault().postSticky(RegionChangeBean())
                updateRegionViews()
                if (region == 1) {
                    toolBar?.titRightTv?.visibility = View.GONE
                } else {
                    updateRegionText(region)
                }
            }
        }

        // The picker is preselected only when a region was stored earlier.
        if (!LanguageUtils.isRegionUnset()) {
            val region = LanguageUtils.getRegion()
            if (region != -1) {
                this.region = region
                popWindow.selectRegion(region)
            }
        }
        popWindow.showPopupWindow()
    }

    /**
     * Only regions 4 and 5 have a label here, so for any other value the text stays as it was,
     * such as the select_region prompt set by setupRegionButton.
     */
    private fun updateRegionText(region: Int) {
        when (region) {
            4 -> toolBar?.titRightTv?.text = getString(R.string.other_area)
            5 -> toolBar?.titRightTv?.text = getString(R.string.europe_region)
        }
    }

    /**
     * Guest entry stops the BLE service and posts LoginOutEvent before switching to visitor mode.
     * If the visitor-mode login info already has account info, it is saved again, the main screen
     * opens and this screen finishes; otherwise the visitor guide opens on top of this screen.
     */
    private fun enterApp() {
        BleService.stop(applicationContext)
        EventBus.getDefault().post(LoginOutEvent())
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode)

        val loginInfo = UserLoginData.getLoginInfo()
        if (loginInfo?.accountInfo != null) {
            BuriedPointUtils.reportGuestModelEntranceClick()
            UserLoginData.saveLoginBean(loginInfo)
            BuriedPointUtils.reportLoginResult(true)
            ARouter.getInstance().build("/app/activities/MainActivity").navigation()
            finish()
        } else {
            ARouter.getInstance().build("/my/activities/VisitorGuideActivity").navigation()
        }
    }

    /**
     * Does the same teardown as enterApp but in common mode, and stores the account under
     * history_account. Unlike enterApp, it does not finish this screen.
     */
    private fun onLoginSuccess(loginBean: LoginBean?) {
        BleService.stop(applicationContext)
        EventBus.getDefault().post(LoginOutEvent())
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode)
        UserLoginData.saveLoginBean(loginBean)
        val account = loginBean?.accountInfo?.account
        MMKVUtils.putString("history_account", account)
        BuriedPointUtils.reportLoginResult(true)
        ARouter.getInstance().build("/app/activities/MainActivity").navigation()
    }

    /**
     * Copies the stored region only when one is set and not -1, so otherwise the field keeps its
     * earlier value.
     */
    private fun refreshRegionFromLanguage() {
        if (!LanguageUtils.isRegionUnset()) {
            val currentRegion = LanguageUtils.getRegion()
            if (currentRegion != -1) {
                region = currentRegion
            }
        }
    }

    /**
     * Turns the toolbar's right text into a region selector, with the prompt text, an arrow
     * drawable on the right, padding from the dp2 dimension, and a click that opens the picker.
     */
    private fun setupRegionButton() {
        val titleTextView = toolBar?.titRightTv
        titleTextView?.visibility = View.VISIBLE
        titleTextView?.setText(R.string.select_region)
        titleTextView?.setTextColor(ContextCompatUtils.getColor(R.color.c_3d3f40))
        titleTextView?.textSize = 14f
        titleTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toolbar_goto, 0)
        val padding = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2)
        titleTextView?.compoundDrawablePadding = padding

        titleTextView?.setTriggerClick {
            showRegionPicker()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolBar = findViewById(R.id.toolbar)
        logoImage = findViewById(R.id.iv_logo)
        loginButton = findViewById(R.id.tv_login)
        experienceButton = findViewById(R.id.tv_experience_now)
        registerButton = findViewById(R.id.tv_register)
        agreeCheckBox = findViewById(R.id.cb)
        protocolText = findViewById(R.id.tv_protocol_privacy)

        otherLayout = findViewById(R.id.rl_other)
        otherText = findViewById(R.id.tv_other)
        leftView = findViewById(R.id.view_left)
        rightView = findViewById(R.id.view_right)
        wechatImage = findViewById(R.id.img_wechat)
        layoutOther = findViewById(R.id.layout_other)
        layoutOverSea = findViewById(R.id.layout_over_sea)
        amazonImage = findViewById(R.id.img_amazon)

        // The app id is registered here, before startWeChatLogin can call sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id))
        wxApi?.registerApp(getString(R.string.wechat_app_id))
        // setupProtocolText needs protocolText, which is bound above.
        initData()
        setupProtocolText()

        val intent = getIntent()
        if (intent != null) {
            loginType = intent.getIntExtra("p_login_type", -1)
        }
        // The back arrow is hidden, so leaving the screen goes through onBackPressed.
        toolBar?.getLeftIconIv()?.visibility = View.GONE

        if (isOverseasLanguage()) {
            setupRegionButton()
        }
        ClassBt.getInstance().init(applicationContext)
    }

    /**
     * This runs on every return to the screen, so a region stored elsewhere is picked up. While no
     * region is stored, all three groups are INVISIBLE, which keeps their layout space.
     */
    override fun onResume() {
        super.onResume()
        if (isOverseasLanguage()) {
            refreshRegionFromLanguage()
            updateRegionText(region)
        }
        if (LanguageUtils.isRegionUnset()) {
            otherLayout?.visibility = View.INVISIBLE
            layoutOther?.visibility = View.INVISIBLE
            layoutOverSea?.visibility = View.INVISIBLE
        } else {
            updateRegionViews()
        }
    }

    override fun onStop() {
        super.onStop()
        dismissDialog()
    }
    /**
     * The subscription is sticky, so the latest WeChatEvent is delivered even if it was posted
     * before registration. A non-OK error code only closes the dialog opened by startWeChatLogin.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onWeChatCallback(bean: WeChatEvent?) {
        Logger.d("$logTag onWeChatCallback")
        if (bean == null) return

        if (bean.errCode != BaseResp.ErrCode.ERR_OK) {
            dismissDialog()
            return
        }

        // Only the state string sent by startWeChatLogin is handled, and its code goes out as a
        // type-3 third-party login.
        when (bean.action) {
            "login_by_wechat" -> loginThirdParty(bean.code, 3)
        }
    }

    override fun onEvent() {

        // Forwards the login type this screen received on to the login screen.
        loginButton?.setTriggerClick {
            ARouter.getInstance().build("/my/activities/NewLoginRegisterActivity")
                .withInt("p_login_type", loginType)
                .navigation()
        }

        experienceButton?.setTriggerClick {
            enterApp()
        }

        registerButton?.setTriggerClick {
            ARouter.getInstance().build("/my/activities/RegisterEmailActivity").navigation()
        }

        // WeChat and Amazon sign-in both require the agreement box to be ticked; otherwise only a
        // toast is shown.
        wechatImage?.setTriggerClick {
            if (agreeCheckBox?.isChecked == true) {
                startWeChatLogin()
            } else {
                toastShow(R.string.pls_agree_protocal)
            }
        }

        amazonImage?.setTriggerClick {
            if (agreeCheckBox?.isChecked == true) {
                // An existing Amazon session's token is used directly; otherwise a login starts
                // and its result returns through the callbacks given at construction below.
                amazonLoginUtil.isLoginAmazon { isLoginAmazon, s ->
                    if (isLoginAmazon) {
                        onAmazonLoginSuccess(s)
                    } else {
                        amazonLoginUtil.login()
                    }
                }
            } else {
                toastShow(R.string.pls_agree_protocal)
            }
        }
        // Assigned after the listeners, which only read it when clicked. As a lifecycle observer,
        // it follows this activity's lifecycle events.
        amazonLoginUtil = AmazonLoginUtil(this, ::onAmazonLoginFailed, ::onAmazonLoginSuccess)
        this@LoginStepOneActivity.lifecycle.addObserver(amazonLoginUtil)
    }

    /**
     * Back is a double press to exit. The first press records the time and shows a hint, and a
     * second press within exitIntervalMs stops BLE, releases MQTT and exits the app. For example,
     * presses at 10000 and 13000 ms are 3000 apart, which is under 5000, so the app exits; a press
     * at 16000 after one at 10000 only shows the hint again.
     */
    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime < exitIntervalMs) {
            BleService.stop(this)
            MqttManager.getInstance().release(true)
            AppManager.getInstance().exitApp(this)
        } else {
            lastBackPressTime = now
            toastShow(getString(R.string.tip_quit_app))
        }
    }

   /**
    * Builds the consent sentence from a format string, then makes each title in it a link that
    * opens WebViewActivity with a fixed title and a URL from H5LinkUtil.
    */
   fun setupProtocolText() {
       agreementClickListener = View.OnClickListener {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_user_agreement))
                .withString("p_webview_url", H5LinkUtil.userAgreementUrlFor(this))
                .withBoolean("p_h5_fixed_tit", true)
                .navigation()
        }
        privacyPolicyClickListener = View.OnClickListener {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_privacy_policy))
                .withString("p_webview_url", H5LinkUtil.privacyPolicyUrlFor(this))
                .withBoolean("p_h5_fixed_tit", true)
                .navigation()
        }

        // The same strings serve as format arguments and as link texts, so each link text appears
        // verbatim in the sentence.
        val agreement = getString(R.string.str_user_agreement)
        val privacyPolicy = getString(R.string.str_privacy_policy)
        val confirmAgreement = getString(R.string.protocol_privacy, *arrayOf(agreement, privacyPolicy))

        StringUtils.setHighlightLinks(
            protocolText,
            confirmAgreement,
            agreement, agreementClickListener,
            privacyPolicy, privacyPolicyClickListener,
            ContextCompatUtils.getColor(R.color.c_999999),
            ContextCompatUtils.getColor(R.color.c_000000)
        )

    }

    /**
     * Does nothing when wxApi is null. The state value is what onWeChatCallback matches, and the
     * dialog shown here closes on an error callback, when loginThirdParty finishes, or in onStop.
     */
    fun startWeChatLogin() {
        if (wxApi != null) {
            if (!wxApi!!.isWXAppInstalled()) {
                toastShow(R.string.set_page_without_wechat_tips)
                return
            }
            val req = SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                state = "login_by_wechat"
            }
            wxApi!!.sendReq(req)
            showDialog()
        }
    }

    /**
     * UI work goes through runOnUiThread, so these callbacks can be invoked from any thread.
     */
    fun onAmazonLoginFailed(reasonStr: String) {
        runOnUiThread {
            toastShow(reasonStr)
        }
    }

    /**
     * Sends the token as a type-5 third-party login; the dialog closes when that request finishes.
     */
    fun onAmazonLoginSuccess(tokenStr: String) {
        runOnUiThread {
            showDialog()
            loginThirdParty(tokenStr, 5)
        }
    }

    /**
     * Casts the AccountServices result to a Flowable of LoginBean and binds it to this activity's
     * lifecycle before subscribing. On error, only a failed login is reported and the error code
     * is logged; the user sees no message.
     */
    fun loginThirdParty(token: String?, type: Int) {

        (accountServices?.loginThird(token, type) as Flowable<LoginBean>?)?.compose(this.bindToLifecycle())
            ?.subscribe(object : RxSubscriber<LoginBean?>() {
                override fun onSuccess(loginBean: LoginBean?) {
                    Logger.d("$logTag loginThird onSuccess")
                    dismissDialog()
                    handleThirdPartyLogin(token, loginBean, type)
                }

                override fun onError(e: ResponseThrowable?) {
                    dismissDialog()
                    BuriedPointUtils.reportLoginResult(false)
                    Logger.d("$logTag loginThird onError = ${e?.ErrorCode}")
                }
            })
    }

    /**
     * Stores the numeric type as a string on the account info before the shared response handling.
     */
    fun handleThirdPartyLogin(token: String?, loginBean: LoginBean?, type: Int) {
        loginBean?.accountInfo?.loginThirdType = type.toString()
        handleLoginResponse(token, loginBean)
    }

    /**
     * A null bean does nothing. For the business code below, the token and wxKey go to
     * BindPhoneActivity, and any other code counts as a successful login.
     */
    fun handleLoginResponse(token: String?, loginBean: LoginBean?) {
        loginBean?.let { bean ->
            // The account has no phone number bound yet
            if (bean.businessCode == "100203") {
                ARouter.getInstance().build("/my/activities/BindPhoneActivity")
                    .withString("P_wechat_code", token)
                    .withString("P_wechat_key", bean.wxKey)
                    .navigation()
            } else {
                onLoginSuccess(bean)
            }
        }
    }

    /**
     * safeCall wraps the removal because amazonLoginUtil is lateinit, and reading it throws if
     * onEvent never assigned it.
     */
    override fun onDestroy() {
        super.onDestroy()
        safeCall {
            this@LoginStepOneActivity.lifecycle.removeObserver(amazonLoginUtil)
        }
    }

}
