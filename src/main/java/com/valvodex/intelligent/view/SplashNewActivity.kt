/*
 * Runs the launch screen. On creation it closes a duplicate launcher start, reports a signed-in
 * non-visitor account, and then either shows the privacy popup or moves on. Once privacy is
 * accepted, initView picks one of two paths: on a later launch with the guide flag set to false,
 * it shows a guide pager built from cached files; otherwise it starts a one-second timer. That
 * timer ends in navigateToMainOrLogin, which opens the login page or MainActivity and finishes
 * this screen. onStop cancels the pending timer and sets isReturn, so onResume can run initView
 * again when the user comes back.
 */
package com.valvodex.intelligent.view

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.callback.ArouterCallBack
import com.base.valvodex.map.MapInitUtils
import com.base.baseus.model.UserLoginData
import com.base.baseus.net.http.NetWorkHeaderParamUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.SignDataUtil
import com.base.baseus.utils.Utils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.DefineInBottomIndicator
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.valvodex.widget.popwindow.PrivicyPopwindow
import com.base.module_common.base.NfcSession
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.util.H5LinkUtil
import com.valvodex.intelligent.R
import com.valvodex.intelligent.app.MyApplication
import com.valvodex.intelligent.view.adapter.IndicatorFragmentAdapter
import com.valvodex.intelligent.view.fragment.IndicatorFragment
import com.valvodex.intelligent.view.home.MainActivity
import com.valvodex.intelligent.view.presenter.SplashPresenter
import com.valvodex.model.LaunchDto
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.quick.qt.analytics.QtTrackAgent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

@Route(path = "/app/activities/SplashActivity", name = "启动页")
class SplashNewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Views are bound in onInitView and must be assigned before initView, onResume or
     * loadFragments use them.
     */
    private lateinit var rootBgLayout: ConstraintLayout
    private lateinit var parentLayout: RelativeLayout
    private lateinit var indicatorViewPager: ViewPager
    private lateinit var bottomIndicator: DefineInBottomIndicator
    private lateinit var versionView: TextView
    private lateinit var hideGroup: Group
    private lateinit var adContainer:FrameLayout

    /**
     * Created in onInitView after the duplicate-launch check, and used by initView and
     * loadFragments for indicator colors and images.
     */
    lateinit var presenter: SplashPresenter

    private var isReturn = false // 页面 onStop 后置为 true，回到前台时在 onResume 中判断

    private val fragments = ArrayList<IndicatorFragment>()

    /**
     * Set to false only when initView shows the guide pager, and to true on the path where the
     * guide was already seen.
     */
    private var guideShown = true

    /**
     * Read once in onInitView from isPrivacyAccepted and used to choose between the popup and
     * initViewAndProceed.
     */
    private var privacyAgreed = false

    /**
     * Holds the splash timer subscription so onStop can cancel a navigation that has not fired
     * yet.
     */
    private var splashDisposable: Disposable? = null

    private val logTag = "log_adn"

    /**
     * The order matters: views are bound, the duplicate-launch exit can return early, and the
     * presenter is created before needShowPriacyOrNot can reach initView.
     */
    override fun onInitView(bundle: Bundle) {
        rootBgLayout = findViewById(R.id.ll_root_bg)
        parentLayout = findViewById(R.id.rl_parent)
        indicatorViewPager = findViewById(R.id.indicator_viewpager)
        bottomIndicator = findViewById(R.id.indicator_bottom)
        versionView = findViewById(R.id.tv_version)
        hideGroup = findViewById(R.id.gp_hide_all)
        adContainer = findViewById(R.id.adsFl)
        LaunchDto.setNormalLaunch(true) // 正常启动屏
        versionView.text = getVersionName()
        // A launcher start of an activity that is not the task root finishes at once, and the
        // return skips all later setup.
        if (!isTaskRoot) {
            //不是任务栈根 Activity 且由桌面启动时，直接关闭
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                // ignoreCase is false, so the action must match ACTION_MAIN exactly.
                if (intent.action != null && intent.action.equals(
                        Intent.ACTION_MAIN,
                        false
                    )
                ) {
                    finish()
                    return
                }
            }
        }
        presenter = SplashPresenter()
        initMap()
        UserLoginData.initLoginState()

        /**
         * 已登录的非游客账号上报登录统计
         */
        val loginBean = UserLoginData.getLoginInfo()
        val loginAccount = loginBean?.accountInfo?.account
        // TextUtils.isEmpty also counts a null account as empty, so missing login info and visitor
        // logins both skip the report.
        if (!TextUtils.isEmpty(loginAccount) && !UserLoginData.isVisitorLogin()) {
            // The account is read again and signed before it is reported, and an empty string is
            // signed if the account is null at that point.
            QtTrackAgent.onProfileSignIn(
                SignDataUtil.signData(UserLoginData.getLoginInfo()?.accountInfo?.account ?: "")
            )
        }
        privacyAgreed = isPrivacyAccepted()

        needShowPriacyOrNot()

        //启动恢复默认
        MMKVUtils.putBoolean("app_goto_device", false)
        MMKVUtils.putBoolean("app_get_comment", false)
    }

    override fun getLayoutId(): Int {
        // The theme is chosen here, when the layout id is requested, instead of in onInitView.
        applyTheme()
        return R.layout.activity_splash_new
    }

    override fun adjustBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.c_FFE800)
            .init()
    }

    /**
     * No BaseView is provided; this screen talks to SplashPresenter directly through the presenter
     * field.
     */
    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
    }

    override fun isDefaultAdjustBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the callback reference when the activity is destroyed.
        arrivalCallback = null
    }

    /**
     * When passed to an ARouter navigation, it finishes this splash screen once the target page is
     * reached.
     */
    private var arrivalCallback: NavigationCallback? = object : ArouterCallBack() {
        override fun onArrival(postcard: Postcard) {
            finish()
        }
    }


    /**
     * 判断是否接受隐私政策
     */
    private fun isPrivacyAccepted(): Boolean {
        // On the google_play channel a missing key counts as accepted, so the popup is skipped on
        // a first launch. Any other channel defaults to false and shows the popup until the user
        // accepts.
        return if ("google_play" == NetWorkHeaderParamUtils.getChannel()) {
            MMKVUtils.getBoolean("privacy_user_switch", true)
        } else {
            MMKVUtils.getBoolean("privacy_user_switch", false)
        }
    }

    /**
     * 未登录跳转登录页，否则进入主页
     */
    private fun navigateToMainOrLogin() {
        // Not logged in: the login page is opened through ARouter and the splash finishes right
        // away.
        if (!UserLoginData.isLoggedIn()) {
            ARouter.getInstance()
                .build("/my/activities/LoginStepOneNewActivity")
                .navigation()
            finish()
        } else {
            // Here, intent still refers to the activity's launching intent; the local val on the
            // next line shadows it only after this point.
            NfcSession.pendingIntent = intent

            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun initMap() {
        MapInitUtils.initMapProvider()
    }

    /**
     * The window background is replaced with plain white before the base onResume runs.
     */
    override fun onResume() {
        window?.decorView?.background = null
        window?.decorView?.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_ffffff))
        // isReturn is true only after an onStop, which disposed the timer, so the flow restarts
        // here. A visible ad container means the guide is not showing, because initView hides that
        // container on the guide path.
        if (isReturn && isPrivacyAccepted()) {
            if(adContainer.visibility==View.VISIBLE){
                initView()
            }
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Cancels the pending one-second timer so navigation does not fire while the screen is in
        // the background.
        splashDisposable?.dispose()
        isReturn = true
    }

    private fun applyTheme() {
        // This is a base theme that each branch below overrides.
        setTheme(R.style.ContentOverlayNew)
        if (MMKVUtils.getBoolean("app_file_is_first_install", true)) {
            setTheme(R.style.ContentOverlay)
        } else if (MMKVUtils.getBoolean(Utils.getGuideShownKey(this), false)) {
            setTheme(R.style.ContentOverlay)
        } else {
            setTheme(R.style.ContentOverlay1)
        }
    }

    /**
     * 未同意隐私政策时弹出隐私弹窗，否则继续初始化页面
     */
    private fun needShowPriacyOrNot() {
        // The popup text is built from localized strings, and two substrings are turned into
        // tappable links before the popup is shown.
        if (!privacyAgreed) {
            val spannableString = SpannableStringBuilder()
            val privacyName: String
            val userAgreement: String
            val userPrivacyContent: String
            val userPrivacyTitle: String
            val privacyUrl: String
            // The region decides whether the first link is the user agreement or the data policy,
            // and which URL privacyUrl holds.
            if (Utils.isUserAgreementRegion()) {
                userAgreement = getString(R.string.str_user_agreement)
                privacyName = getString(R.string.str_privacy_policy)
                userPrivacyContent = getString(R.string.user_privacy_content,
                    userAgreement,
                    privacyName)
                userPrivacyTitle = getString(R.string.user_privacy_title)
                privacyUrl = H5LinkUtil.userAgreementUrl()
            } else {
                userAgreement = getString(R.string.data_policy)
                privacyName = getString(R.string.str_privacy_policy)
                userPrivacyContent = getString(R.string.data_privacy_content,
                    userAgreement,
                    privacyName)
                userPrivacyTitle = getString(R.string.data_and_privacy_title)
                privacyUrl = H5LinkUtil.dataPolicyUrl()
            }

            spannableString.append(userPrivacyContent)
            // 给不同位置的字符串添加不同的点击事件
            // 添加用户协议点击事件
            if (spannableString.contains(userAgreement)) {
                val startIndex =
                    userPrivacyContent.indexOf(userAgreement)
                val endIndex = startIndex + userAgreement.length
                // Bounds guard so setSpan is never given a range outside the text.
                if (startIndex >= 0 && endIndex <= spannableString.length) {
                    spannableString.setSpan(object : ClickableSpan() {
                        // Opens the web view with the region-specific title and URL chosen above.
                        override fun onClick(widget: View) {
                            ARouter.getInstance()
                                .build("/my/activities/WebViewActivity")
                                .withString("p_webview_tit",
                                    userAgreement)
                                .withString("p_webview_url",
                                    privacyUrl)
                                .withBoolean("p_h5_fixed_tit", true)
                                .navigation()
                        }
                    }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.c_FFB300)),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            // 添加隐私政策点击事件
            if (spannableString.contains(privacyName)) {
                val startIndex =
                    userPrivacyContent.indexOf(privacyName)
                val endIndex = startIndex + privacyName.length
                if (startIndex >= 0 && endIndex <= spannableString.length) {
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The privacy link always opens the privacy policy URL, whatever the
                            // region.
                            ARouter.getInstance()
                                .build("/my/activities/WebViewActivity")
                                .withString("p_webview_tit",
                                    resources?.getString(R.string.str_privacy_policy))
                                .withString("p_webview_url",
                                    H5LinkUtil.privacyPolicyUrl())
                                .withBoolean("p_h5_fixed_tit", true)
                                .navigation()
                        }
                    }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.c_FFB300)),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            val privacyPop = PopWindowUtils.showPrivacyPopWindow(this,
                getString(R.string.user_privacy_disagree),
                getString(R.string.accept_share),
                userPrivacyTitle, spannableString,
                object : PrivicyPopwindow.TwoBtnClickListener {
                    // Declining exits the whole app through AppManager.
                    override fun onLeftBtnClick() {
                        AppManager.getInstance()?.exitApp(this@SplashNewActivity)
                    }

                    // Accepting initializes third-party SDKs first, then stores consent, then
                    // continues into initView.
                    override fun onRightBtnClick() {
                        initAppAfterPrivacy()
                        savePrivacySwitch(true)
                        proceedAfterPrivacy()
                    }
                })
            // LinkMovementMethod is required for the ClickableSpans to receive taps.
            privacyPop.titleView?.movementMethod = LinkMovementMethod.getInstance()
            privacyPop.titleView?.text = spannableString
        } else {
            initViewAndProceed()
        }
    }

    private fun proceedAfterPrivacy() {
        initViewAndProceed()
    }

    fun initViewAndProceed() {
        initView()
    }

    private fun initView() {
        // 是否是第一次安装
        if (!MMKVUtils.getBoolean("app_file_is_first_install", true)) {
            // Here a missing guide key defaults to true, so the guide appears only when the key
            // was explicitly stored as false.
            val hasShownGuide =
                MMKVUtils.getBoolean(com.base.baseus.utils.Utils.getGuideShownKey(this),
                    true)
            if (!hasShownGuide) {
                Logger.d(getClassSimpleName() + " 展示引导页")
                guideShown = false
                // Guide mode clears the root background, shows the pager container, and hides the
                // version group and ad container.
                rootBgLayout.setBackgroundResource(0)
                parentLayout.visibility = View.VISIBLE
                hideGroup.visibility = View.GONE
                adContainer.visibility = View.GONE
                // loadFragments may already navigate away and finish when no cached guide files
                // exist; the lines below still run.
                loadFragments()
                val fragmentAdapter =
                    IndicatorFragmentAdapter(supportFragmentManager, fragments)
                indicatorViewPager.adapter = fragmentAdapter
                bottomIndicator.setColor(presenter.getIndicatorColor(true),
                    presenter.getIndicatorColor(false))
                bottomIndicator.setViewPager(indicatorViewPager)
                // The guide is marked as shown so that the next launch takes the timer path.
                MMKVUtils.putBoolean(com.base.baseus.utils.Utils.getGuideShownKey(this),
                    true) // 表示展示过引导页
            } else {
                Logger.d(getClassSimpleName() + " 已经展示过引导页")
                parentLayout.visibility = View.GONE
                guideShown = true // 表示已经展示过引导页
                startSplashDelay()
            }
        } else {
            Logger.d(getClassSimpleName() + " 第一次安装")
            MMKVUtils.putBoolean("app_file_is_first_install", false)
            startSplashDelay()
        }
    }

    @SuppressLint("CheckResult")
    fun startSplashDelay() {
        val delayTime: Long = 1000
        // Observable.timer emits once after the delay. The result is observed on the main thread
        // because navigation starts activities and finishes this one.
        splashDisposable = Observable.timer(delayTime, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation()) // 在计算线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
            .subscribe {
                navigateToMainOrLogin()
            }
    }

    /**
     * Third-party SDK initialization happens only from the accept handler, after the user
     * consents.
     */
    fun initAppAfterPrivacy() {
        (application as MyApplication).initThirdPartySdks()
    }

    fun savePrivacySwitch(isAccept: Boolean) {
        MMKVUtils.putBoolean("privacy_user_switch", isAccept)
    }

    /**
     * Builds one guide fragment for each file in the cache subdirectory. For example, with 3
     * files, it creates fragments (0,3), (1,3) and (2,3). Each image comes from the presenter by
     * index, not from the file itself.
     */
    fun loadFragments() {
        val imageFile =
            File(FileUtils.getAppCacheDir(this), "/com.valvodex.intelligent/")
        if (imageFile.exists()) {
            // listFiles returns null when the path is not a readable directory; that case, like an
            // empty directory, skips the guide and navigates.
            val fileName = imageFile.listFiles()
            if (null == fileName || fileName.isEmpty()) {
                navigateToMainOrLogin()
                return
            }

            for (i in fileName.indices) {
                fragments.add(IndicatorFragment(i,
                    fileName.size,
                    presenter.getIndicatorImage(i)))
            }
        }
        else{
            // No cached guide directory also skips the guide and goes straight to login or main.
            navigateToMainOrLogin()
        }
    }

    // 获取版本名称
    private fun getVersionName(): String {
        // Returns an empty string if versionName is null or the package lookup throws
        // NameNotFoundException.
        return try {
            val packageManager = packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

}
