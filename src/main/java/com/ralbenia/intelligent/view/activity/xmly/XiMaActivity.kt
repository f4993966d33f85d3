/*
 * Hosts a web page inside this activity. onInitView creates an IWebView through XiMaManager's SDK
 * and registers its UI and bridge callbacks. It then adds the underlying WebView to the container,
 * installs chrome and page clients, and loads a URL chosen from the Intent. The lazy webView
 * property reads from webViewHolder, so the holder must be created before webView is first used.
 * Page callbacks drive the progress bar, hide the toolbar on two pages, and on the home page run a
 * login check once per account; subscribed events reload the page or reset the view model's cancel
 * flag.
 */
package com.ralbenia.intelligent.view.activity.xmly

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.UserLoginData
import com.base.baseus.utils.mmkv.MMKVUtils
import com.valvodex.model.event.XMLYCancelEvent
import com.valvodex.model.event.XMLYReloadEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityXiMaBinding
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.XMLYViewModel
import com.ralbenia.intelligent.view.manager.XiMaManager
import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.webview.BusinessWebViewClient
import com.galnevex.businesssdk.webview.IWebView
import com.galnevex.businesssdk.webview.PageLoadCallback
import com.galnevex.businesssdk.webview.bridge.callback.UIEventCallback
import com.galnevex.businesssdk.webview.bridge.callback.WebViewEventCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 喜马拉雅 H5 容器 Activity
 *
 * 功能：
 * 1. 通过 SDK 的 WebViewManager 创建 IWebView
 * 2. 首页加载完成后检查登录状态
 * 3. 支持通过 Intent 加载指定 URL
 */
@Route(path = "/xmly/activities/XiMaActivity", extras = 1, name = "喜马拉雅收听")
class XiMaActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    // ==================== Properties ====================
    private val viewModel by viewModels<XMLYViewModel>()
    /**
     * Assigned in onInitView and set to null in onDestroy after the WebView is destroyed.
     */
    private var webViewHolder: IWebView? = null
    private var binding:ActivityXiMaBinding?=null
    /**
     * Resolved on first read by casting the holder's view. Once read, the instance stays cached
     * even after webViewHolder is cleared; reading it while the holder is still null fails the
     * cast.
     */
    private val webView: WebView by lazy {
        webViewHolder?.getView() as WebView
    }

    /**
     * Set at the end of onInitView. onDestroy subtracts it and divides by 1000 to get whole
     * seconds, so 125400 ms elapsed reports 125.
     */
    private var startTime: Long = 0L

    // ==================== Lifecycle ====================

    override fun getLayoutId(): Int = R.layout.activity_xi_ma


    override fun getView(): BaseView<BaseModel?>? = null


    override fun onEvent() {
        // 无需特殊事件
    }

    /**
     * 初始化 View
     * 创建 WebView 实例并设置回调
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        // findViewById finds root_webview only after the layout from getLayoutId has been set.
        binding = ActivityXiMaBinding.bind(findViewById(R.id.root_webview))
        binding?.progressBar?.progressDrawable = ContextCompat.getDrawable(this,R.drawable.web_progress_bar_drawable)

        // 1. 创建 WebView
        val businessWebViewManager = XiMaManager
        // Must run before initWebView and loadUrlFromIntent, because both read the lazy webView,
        // which depends on this holder.
        webViewHolder = businessWebViewManager.businessSdk.webViewManager.createWebView(this)

        // 2. 初始化（设置回调并添加到容器）
        initWebView(webViewHolder)

        // 3. 加载 URL（支持动态配置）
        loadUrlFromIntent(intent)

        // 4. 设置 UI 监听器
        initListener()
        // 记录开始时间
        startTime = System.currentTimeMillis()
        // 注册迷你播放器监听
        businessWebViewManager.registerMiniPlayerListener(webViewHolder)
    }

    /**
     * 从 Intent 加载 URL（支持脚本动态配置）
     */
    private fun loadUrlFromIntent(intent: Intent?) {
        // With no Intent, the SDK's default URL is loaded; if the holder is missing, nothing
        // loads.
        if (intent == null) {
            val businessSdk = BusinessSDK.getInstance()
            businessSdk.loadDefaultUrl(webViewHolder ?: return)
            return
        }

        // 从 Intent 获取 URL，如果没有则使用默认首页
        val url = intent.getStringExtra("extra_url")

        // A missing or empty extra_url loads the home page on the raw WebView. Its onPageFinished
        // then triggers the login check.
        if (url.isNullOrEmpty()) {
            // 未传递 URL，加载默认页面
            webView.loadUrl("https://m.ximalaya.com/gatekeeper/aiot-common-h5")
            return
        }

        Logger.d("XiMaActivity 加载指定 URL: $url")

        // 判断 URL 是否为 VIP 页面
        val isVipPage = url.contains("https://m.ximalaya.com/gatekeeper/aiot-vh5-common/h5?appKey=")
        // A URL containing the VIP prefix is not loaded as given. The SDK's openVipPage receives
        // only the holder, so the URL itself is not passed on.
        if (isVipPage) {
            // VIP 页面，使用 BusinessSDK 打开
            val businessSdk = XiMaManager.businessSdk
            businessSdk.openVipPage(webViewHolder ?: return)
            return
        }
        // 3. 加载 URL
        if (webViewHolder != null) {
            // Every other non-empty URL is loaded through the holder rather than through the raw
            // WebView.
            webViewHolder?.loadUrl(url)
        }
    }

    /**
     * 初始化 View 监听器
     */
    private fun initListener() {
        // Does the same as onBackPressed: it steps back through WebView history and finishes only
        // when there is no history left.
        binding?.toolbar?.setOnBackClickListener { v ->
            if (webView.canGoBack()) {
                // 调用上一次页面
                webView.goBack()
            }else{
                finish()
            }
        }
    }


    /**
     * 初始化 WebView
     * 设置回调并添加到容器
     */
    private fun initWebView(iWebView: IWebView?) {

        // 1. 设置 UI 事件回调
        iWebView?.setUIEventCallback(object : UIEventCallback {
            // Finishes the activity without calling resultCallback.
            override fun onCloseWebViewContainerRequested(resultCallback: (Boolean, String?) -> Unit) {
                Logger.d("XiMaActivity  onCloseWebViewContainerRequested")
                this@XiMaActivity.finish()
            }

            // This request and the next two are only logged; none of them calls resultCallback or
            // changes the UI.
            override fun onTabLayoutVisibilityChangeRequested(
                shouldShow: Boolean,
                resultCallback: (Boolean, String?) -> Unit
            ) {
                Logger.d("XiMaActivity  onTabLayoutVisibilityChangeRequested - $")
            }

            override fun onTabLayoutVisibilityQueryRequested(resultCallback: (Boolean, String?) -> Unit) {
                Logger.d("XiMaActivity  onTabLayoutVisibilityQueryRequested - $")
            }

            override fun onNotifyPageUrl(url: String, resultCallback: (Boolean, String?) -> Unit) {
                Logger.d("XiMaActivity  onNotifyPageUrl - ")
            }

        })

        // 2. 配置 WebView 事件回调
        iWebView?.setWebViewEventCallback(object : WebViewEventCallback {
            // Bridge event params are only logged here; nothing else is done with them.
            override fun onEvent(params: Map<String, Any?>) {
                Logger.d("XiMaActivity  埋点数据：${params}")
            }
        })


        // 3. 获取 WebView
        val webView = webView

        // 4. 添加到容器
        binding?.webViewContainer?.addView(webView)

        // 5. 设置客户端
        initWebClients(webView)

        Logger.d("XiMaActivity WebView 初始化完成，SDK 已注册标准桥接器")
    }

    /**
     * 初始化客户端
     */
    private fun initWebClients(webView: WebView) {
        // Returning true marks console messages as handled by the app.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding?.progressBar?.apply {
                    // The bar stays visible below 100 and hides at 100; for example, 40 shows the
                    // bar at 40, and 100 hides it.
                    visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                    progress = newProgress
                }
            }
        }

        webView.webViewClient = BusinessWebViewClient(object : PageLoadCallback {
            override fun onSchemeError(url: String, e: Exception) {
                Logger.d("XiMaActivity  处理 Scheme 失败: $url, error:$e")
                toastShow("无法打开链接")
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest,
            ): Boolean {
                // Both overloads return false, so the WebView handles every navigation itself.
                return false // 让 WebView 正常处理
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false // 让 WebView 正常处理
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.d("XiMaActivity 页面加载完成[]: $url")
                // An exact string match, so the home URL with a query string or a trailing slash
                // won't trigger the check.
                if (url == "https://m.ximalaya.com/gatekeeper/aiot-common-h5") {
                    // The flag is keyed by account and defaults to true. The first home-page load
                    // for an account passes true and then stores false; later loads pass false.
                    val isFirstLogin = MMKVUtils.getBoolean(getAccount(), true)
                    checkLogin(isFirstLogin)
                    if (isFirstLogin) {
                        MMKVUtils.putBoolean(getAccount(), false)
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Logger.d("XiMaActivity  页面开始加载[$]: $url")
                if (url == null) return
                // Case-sensitive substring match against the home page and one campaign page. The
                // toolbar is hidden for those pages and shown for every other page, including
                // pages reached by navigation.
                val isContainsUrl = url.contains(
                    "https://m.ximalaya.com/gatekeeper/aiot-common-h5",
                    false
                ) || url.contains("https://pages.ximalaya.com/mkt/act/c334eb1ddac9cb72", false)
                if (isContainsUrl) {
                    binding?.toolbar?.visibility = View.GONE
                } else {
                    binding?.toolbar?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * 处理 Intent 变化
     */
    override fun onNewIntent(intent: Intent) {
        // setIntent must come before loading, so that later reads of intent (sn and model in
        // checkLogin, extra_url on back) see the new extras.
        super.onNewIntent(intent)

        // 更新 Intent
        setIntent(intent)

        // 处理新的 URL
        loadUrlFromIntent(intent)
    }

    // ==================== Event Bus ====================

    /**
     * 接收重新加载事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadEvent(event: XMLYReloadEvent) {
        Logger.d("XiMaActivity XMLYReloadEvent: ${event.status}")
        // Reloads whatever page is current, not the URL from the Intent.
        webView.reload()
    }

    // ==================== Cleanup ====================

    override fun onDestroy() {
        // 事件统计，记录页面停留时间
        QtBuriedPointManager.trackEvent(
            QtConstant.QtEventCode.xmlyPageStayEventId(),
            QtConstant.QtEventCode.xmlyPageStayEventKey(),
            (System.currentTimeMillis() - startTime) / 1000,
            QtConstant.QtPageCode.xmlyPageCode()
        )

        // The WebView is detached from its container before destroy(), and the holder is released
        // afterwards.
        binding?.webViewContainer?.removeAllViews()
        webView.destroy()
        webViewHolder = null

        viewModel.clearPopups()

        super.onDestroy()
    }

    override fun onBackPressed() {
        // 获取从 Intent 传入的 URL
        val extraUrl = intent.getStringExtra("extra_url")
        if (webView.canGoBack()) {
            webView.goBack()
        }else{
            super.onBackPressed()
        }
    }

    fun checkLogin(isFirstLogin: Boolean) {
        // Only when not logged in: the sn and model extras from the Intent, either of which may be
        // null, go to the view model. On first entry, binding info is also queried and the
        // first-login state is set.
        if (!LoginManager.checkLoginStatus().isLogin) {
            val sn: String? = intent?.getStringExtra("sn")
            val model: String? = intent?.getStringExtra("model")
            viewModel.setDeviceParams(sn, model, 0x77, this)


            // 如果第一次进入，并且没有登录则重新请求设备绑定信息
            if (isFirstLogin) {
                if (!LoginManager.checkLoginStatus().isLogin) {
                    viewModel.queryBondInfo(this, 0x77)
                    viewModel.setFirstLogin(true)
                }
            }
        }
    }

    /**
     * This account string is the MMKV key for the first-login flag, so each account gets its own
     * one-time check.
     */
    fun getAccount(): String {
        return UserLoginData.getLoginInfo().accountInfo.account
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancelEvent(event: XMLYCancelEvent) {
        Logger.d("XiMaActivity cancelEvent: ${event.cancel}")
        // Only cancel == true resets the view model's cancelled state to false; false events are
        // just logged.
        if (event.cancel) {
            viewModel.setCancelled(false)
        }

    }

    companion object
}
