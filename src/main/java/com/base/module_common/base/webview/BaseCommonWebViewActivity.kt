/*
 * A base activity that shows a single http or https page in an embedded WebView, with optional
 * toolbar, progress bar and page title, changed by subclasses through open hooks. onInitView fixes
 * the order: inflate the binding, take the WebView, set toolbar visibility, read the URL in
 * initData, call onPreLoad, install both clients and the settings, then load. System back walks
 * web history before leaving, the toolbar back finishes at once, and onDestroy releases the
 * WebView.
 */
package com.base.module_common.base.webview

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.base.baseus.base.BaseView
import com.base.module_common.R
import com.base.module_common.base.BaseCommonActivity
import com.base.module_common.databinding.ActivityBaseCommonWebviewBinding
import com.base.module_common.extension.getClassSimpleName
import com.orhanobut.logger.Logger

open class BaseCommonWebViewActivity : BaseCommonActivity() {

    // 页面 URL
    private var pageUrl: String = ""

    private var binding: ActivityBaseCommonWebviewBinding? = null

    var webView: WebView? = null
        private set

    /** 网页返回上一页后回调 */
    open fun onGoBack() {
        // 子类可重写
    }

    /** 加载 URL 之前回调 */
    open fun onPreLoad() {

    }

    /** 是否显示工具栏 */
    open fun shouldShowToolbar(): Boolean = false

    /** 更新工具栏的可见性 */
    private fun updateToolbarVisibility() {
        binding?.webviewToolbar?.visibility = if (shouldShowToolbar()) View.VISIBLE else View.GONE
    }

    /** 拦截 shouldOverrideUrl */
    open fun shouldOverrideUrl(view: WebView?, url: String?): Boolean = false

    /** 是否显示加载进度条 */
    open fun showProgress(): Boolean = false

    /** 是否将网页标题传递给工具栏 */
    open fun isTitleFromPage(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_base_common_webview

    override fun getView(): BaseView<Any>? = null

    open fun initData() {
        pageUrl = intent?.getStringExtra("p_webview_url")?.takeIf { isWebUrl(it) } ?: ""
        Logger.d("webview load url = $pageUrl")
    }

    private fun isWebUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase()
        return scheme == "http" || scheme == "https"
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)

        binding = ActivityBaseCommonWebviewBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // 使用 binding.immersiveWebView 获取 webView 实例
        webView = binding?.immersiveWebView?.webView

        // 设置工具栏的可见性
        updateToolbarVisibility()

        initData()

        // onPreLoad runs before setupWebSettings, so any setting it changes that setupWebSettings
        // also sets is overwritten.
        onPreLoad()

        setupWebViewClient()
        setupChromeClient()
        setupWebSettings()

        // 加载自定义的 URL
        loadUrl(pageUrl)
    }

    /** 加载 URL */
    fun loadUrl(url: String) {
        // Loads through the immersive wrapper rather than webView directly.
        binding?.immersiveWebView?.loadUrl(url)
    }

    /** 页面加载完成 */
    open fun onPageLoaded() {
    }

    private fun setupChromeClient() {
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                Logger.d("${getClassSimpleName()} onProgressChanged newProgress = $newProgress")

                // 可选：进度条更新
                if (showProgress()) {
                    binding?.webLoadProgressBar?.progress = newProgress
                    // The bar stays visible below 100 and hides once loading reaches 100.
                    binding?.webLoadProgressBar?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

                if (isTitleFromPage()) {
                    binding?.webviewToolbar?.setTitleText(title)
                }
            }
        }
    }

    private fun setupWebSettings() {
        webView?.settings?.apply {
            // JavaScript and DOM storage are on, file and content access are allowed, and wide
            // viewport with overview mode fits the page to the screen width.
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            allowFileAccess = true
            allowContentAccess = true
            displayZoomControls = false
        }
    }

    private fun setupWebViewClient() {
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onPageLoaded()
            }

            // Only the String overload is overridden. Returning true stops the WebView from
            // loading the URL, and the default false lets every navigation load in place.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Logger.d("${getClassSimpleName()} shouldOverrideUrlLoading url = $url")
                return shouldOverrideUrl(view, url)
            }
        }
    }

    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            // The hook runs as soon as goBack is requested, before the previous page finishes
            // loading.
            onGoBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // 清理 WebView 资源
        binding?.immersiveWebView?.destroyWebView()
    }

    override fun onEvent() {
        // Unlike system back, this finishes at once without walking the web history.
        binding?.webviewToolbar?.setBackClickListener {
            finish()
        }
    }
}
