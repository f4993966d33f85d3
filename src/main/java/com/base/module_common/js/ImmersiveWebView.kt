/*
 * Hosts a full-size WebView inside a FrameLayout and decides where each navigation may go. The
 * WebView is built once, on the application context, and its settings and client are set before
 * init adds it as a child. Page start and finish events go out through the optional navigation
 * callback. URLs with the two payment schemes become ACTION_VIEW intents, which are passed to the
 * host's intent callback rather than started here.
 */
package com.base.module_common.js

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.base.module_common.extension.getClassSimpleName
import com.orhanobut.logger.Logger

class ImmersiveWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives intents for payment-scheme URLs; while it is null, such URLs are still consumed and
     * nothing opens.
     */
    private var intentCallBack: ((Intent) -> Unit)? = null

    val webView = WebView(context.applicationContext).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )

        with(settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = false
            displayZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Keeps the default user agent text and appends a marker, so pages loaded here can
            // recognize the view.
            userAgentString = "${userAgentString} MyAppWebView"
        }

        isVerticalScrollBarEnabled = false

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger.d("${this.getClassSimpleName()} onPageFinished: ${url}")
                // A null url is reported as an empty string, because the callback takes a non-null
                // String.
                navigationCallback?.onPageFinished(url ?: "")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.d("${this.getClassSimpleName()} onPageStarted: ${url}")
                navigationCallback?.onPageStarted(url ?: "")
            }

            override fun shouldOverrideUrlLoading(
                view: WebView, request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                Logger.d("${this.getClassSimpleName()} shouldOverrideUrlLoading URL:  $url")
                // Web pages load normally; payment app schemes are handed to the host, other schemes are blocked
                when {
                    // Returning false lets the WebView load the page itself; returning true marks
                    // the navigation as handled, so the WebView stays on the current page.
                    url.startsWith("http://") || url.startsWith("https://") -> return false

                    url.startsWith("alipays://") -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                            // The new-task flag lets the intent be started from a non-Activity
                            // context.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        // Any exception thrown by the host callback is swallowed, so the
                        // navigation is still consumed.
                        try {
                            intentCallBack?.invoke(intent)
                        } catch (_: Exception) {
                        }
                        return true
                    }

                    url.startsWith("weixin://") -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        try {
                            intentCallBack?.invoke(intent)
                        } catch (_: Exception) {
                        }
                        return true
                    }

                    else -> return true
                }
            }
        }

        webChromeClient = WebChromeClient()
    }

    /**
     * Declared after webView, yet the client reads it only when page events fire, after
     * construction has finished; changes affect later navigations only.
     */
    private var navigationCallback: WebViewNavigationCallback? = null

    init {
        addView(webView)
    }

    fun setIntentCallBack(intentCallBack: (Intent) -> Unit) {
        this.intentCallBack = intentCallBack
    }

    fun setNavigationCallback(callback: WebViewNavigationCallback?) {
        navigationCallback = callback
    }

    /**
     * Detaches the WebView before clearing and destroying it; the instance, loadUrl included, is
     * not to be used afterwards.
     */
    fun destroyWebView() {
        removeView(webView)
        webView.clearHistory()
        webView.clearCache(true)
        webView.removeAllViews()
        webView.destroy()
    }

    fun loadUrl(url: String) {
        Logger.d("immersiveWebView loadUrl: $url")
        webView.loadUrl(url)
    }
}
