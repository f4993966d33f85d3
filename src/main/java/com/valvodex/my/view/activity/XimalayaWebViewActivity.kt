/*
 * Hosts a web page in a WebView, taking its URL and a title extra from the launching intent, with
 * a toolbar whose title follows the current history entry. Set-up applies the clients and settings
 * first and then loads the URL, so the first page load already uses them. Link navigation is
 * routed through handleUrlLoading: ordinary web links load in place, one fixed host is reloaded
 * with a Referer header, and other schemes are handed to the system. Page callbacks drive a
 * progress bar and hide the page's own header on two specific pages. The toolbar back button, the
 * back key and system back all step through web history before leaving.
 */
package com.valvodex.my.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.StringUtils
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.my.R
import com.orhanobut.logger.Logger

@Route(path = "/my/activities/XimalayaWebViewActivity", name = "喜马拉亚的h5页面")
class XimalayaWebViewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var webTitle: String? = null
    private var webUrl: String? = null
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var toolbar: ComToolBar? = null

    /**
     * Takes the title from the WebView's current back-forward entry rather than from a callback
     * argument. That lets it be called both after goBack and from onReceivedTitle.
     */
    private fun updateTitle() {
        val history = webView?.copyBackForwardList()
        val currentItem = history?.currentItem
        if (currentItem != null) {
            setToolbarTitle(currentItem.title)
        }
    }

    /**
     * Leaves through super.onBackPressed rather than this class's override, because the override
     * would call this method again.
     */
    private fun goBackOrFinish() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            updateTitle()
        } else {
            super.onBackPressed()
        }
    }

    private fun setToolbarTitle(title: String) {
        // Empty titles are ignored, and a title equal to the text the toolbar already shows is not
        // set again.
        if (!StringUtils.isEmpty(title) && toolbar != null) {
            if (toolbar?.getTitTv() != null && !TextUtils.isEmpty(toolbar?.getTitTv()?.text) && toolbar?.getTitTv()?.text == title) {
                return
            }
            toolbar?.setTitleText(title)
        }
    }

    override fun onBackPressed() {
        goBackOrFinish()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progress_bar_loading)

        this.let {
            it.intent?.run {
                webTitle = getStringExtra("p_webview_tit")
                webUrl = getStringExtra("p_webview_url")
            }
        }
        // initWebView must run before loadUrl so the clients and settings apply to the first page.
        // With no p_webview_url extra, nothing is loaded.
        initWebView()
        webUrl?.run {
            webView?.loadUrl(this)
        }
    }

    override fun onEvent() {
        toolbar?.setOnBackClickListener {
            goBackOrFinish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ximalay_webview

    override fun getView(): BaseView<Any>? = null

    private fun initWebView() {
        webView?.run {
            this.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return handleUrlLoading(view, url)
                }

                override fun onPageStarted(
                    view: WebView,
                    url: String,
                    favicon: Bitmap?
                ) {
                    // The bar is shown at every page start and hidden again in onPageFinished.
                    progressBar?.visibility = View.VISIBLE
                    super.onPageStarted(view, url, favicon)
                }


                override fun onPageFinished(view: WebView, url: String?) {
                    progressBar?.visibility = View.GONE
                    Logger.d("LLK onPageFinished url = $url, canGoBack = ${view.canGoBack()}")
                    // 订单结算页和收银台页隐藏网页自带的标题栏
                    safeCall {
                        // Only URLs containing one of these two path fragments get the script. It
                        // hides the element with class header and gives the view element a 6px top
                        // padding; all other pages are left as they are.
                        if (url?.contains("trade-v3/settlement/orderview") == true || url?.contains("cashier2/mcashier") == true) {
                            view.evaluateJavascript(
                                "document.querySelector('.header').style.display='none';document.querySelector('.view').style.paddingTop='6px';", null
                            )
                        }
                    }
                    super.onPageFinished(view, url)
                }

                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    // Delegates unchanged, so requests are fetched as the WebView normally would.
                    return super.shouldInterceptRequest(view, request)
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    super.onReceivedError(view, request, error)
                    // Only main-frame failures are logged, and those with code -1 are skipped;
                    // subresource errors pass without a log.
                    if (request.isForMainFrame && error.errorCode != -1) {
                        Logger.d("BaseWebViewActivity${"error code = ${error.errorCode}"}")
                    }
                }
            }
            this.setBackgroundColor(ContextCompat.getColor(this@XimalayaWebViewActivity, R.color.c_ffffff))
            this.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    // Empty titles and titles equal to the current URL are skipped, so the toolbar
                    // does not show a raw address. Otherwise the toolbar is refreshed from history
                    // via updateTitle.
                    if (!TextUtils.isEmpty(title) && !TextUtils.equals(view.url, title)) {
                    updateTitle()
                    }
                }
            }
            this.settings?.setDisplayZoomControls(false)
            this.settings?.javaScriptEnabled = true
            this.settings?.domStorageEnabled = true
            this.settings?.databaseEnabled = true
            this.settings?.useWideViewPort = true
            this.settings?.loadWithOverviewMode = true
            // Compatibility mode lets an https page load some http content instead of blocking all
            // of it.
            this.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    private fun handleUrlLoading(view: WebView?, url: String): Boolean {
        // Returning false hands the load back to the WebView. The same happens for a null view or
        // an empty URL.
        if (view == null || TextUtils.isEmpty(url)) {
            return false
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // URLs starting with this one fixed host are reloaded with a fixed Referer header.
            // True is returned so the WebView does not also load them without the header; other
            // http(s) links return false and load normally.
            if (url.startsWith("https://wx.tenpay.com")) {
                view.loadUrl(url, mapOf("Referer" to "https://m.ximalaya.com"))
                return true
            }
            return false
        } else {
            // Any other scheme, for example tel:, goes to an ACTION_VIEW intent in a new task. If
            // no app can take it, the exception is caught and printed.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returns true whether or not the intent started, so the WebView never tries to render
            // a non-web scheme itself.
            return true
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back-key presses with web history are consumed here, so onBackPressed is reached only
        // once the history is empty. It then gets to super.onBackPressed through goBackOrFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView!!.canGoBack()) {
            webView?.goBack()
            updateTitle()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
