/*
 * Builds IWebView wrappers through WebViewManager and pairs each native WebView with an
 * H5CommunicationManager, stored under the WebView's hash code string. handleUrlParams relies on
 * that pairing, so it only works for a native instance between its createWebView and
 * destroyWebView calls. Each manager receives the parser at construction, so setUrlParamParser
 * affects only WebViews created after the call.
 */
package com.galnevex.businesssdk.webview

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galnevex.businesssdk.ErrorLogger
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.config.WebViewConfig
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.h5.H5CommunicationManager
import com.galnevex.businesssdk.webview.url.DefaultUrlParamParser
import com.galnevex.businesssdk.webview.url.UrlParamParser

object WebViewFactory {
    
    // Keyed by the native WebView's hash code
    private val h5CommunicationManagers = mutableMapOf<String, H5CommunicationManager>()
    private var urlParamParser: UrlParamParser = DefaultUrlParamParser()
    
    fun createWebView(context: Context, config: WebViewConfig? = null): IWebView {
        val webViewManager = WebViewManager.getInstance(context, false)
        val iWebView = webViewManager.createWebView(context)
        
        if (iWebView != null) {
            val nativeWebView = iWebView.webView
            if (nativeWebView == null) {
                Logger.e("WebViewFactory", "Failed to create WebView instance")
                // Returning here also skips setupWebViewWithConfig, so a passed config is not
                // applied to a wrapper without a native view.
                return iWebView
            }
            
            val communicationManager = H5CommunicationManager(nativeWebView, urlParamParser)
            h5CommunicationManagers[nativeWebView.hashCode().toString()] = communicationManager
        }
        
        config?.let {
            setupWebViewWithConfig(iWebView, it)
        }
        
        return iWebView
    }
    
    private fun setupWebViewWithConfig(webView: IWebView, config: WebViewConfig) {
        if (config.debugMode && webView is BusinessWebView) {
            if (webView.webView != null) {
                // This is a static, process-wide switch: it enables debugging for every WebView in
                // the app, and nothing here turns it off again.
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
    }
    
    fun destroyWebView(webView: IWebView) {
        try {
            if (webView is BusinessWebView) {
                val nativeWebView = webView.webView
                nativeWebView?.let {
                    try {
                        // The visibility monitor is stopped first; a failure is only logged, and
                        // the rest of the teardown still runs.
                        val client: WebViewClient = it.webViewClient
                        if (client is BusinessWebViewClient) {
                            client.stopVisibilityMonitoring(it)
                            Logger.d("WebViewFactory", "已清理WebView可见性监听器")
                        }
                    } catch (e: Exception) {
                        Logger.w("WebViewFactory", "清理可见性监听器失败", e)
                    }
                    // The view is detached from its parent before it is blanked and destroyed.
                    val parent = it.parent as? ViewGroup
                    parent?.removeView(it)
                    
                    it.loadUrl("about:blank")
                    it.clearHistory()
                    it.clearCache(true)
                    
                    // Uses the same hash-code key as createWebView; without this removal the map
                    // would keep the manager and its WebView reachable.
                    h5CommunicationManagers.remove(it.hashCode().toString())
                    
                    it.destroy()
                }
            }
        } catch (e: Exception) {
            // An exception thrown at an earlier step skips the remaining steps, so the map entry
            // or destroy() may be left undone.
            ErrorLogger.log(e, StringBuilderFactory.create("Error destroying WebView: "), "WebViewFactory")
        }
    }
    
    fun handleUrlParams(webView: WebView, url: String) {
        // Lookup succeeds only for the exact native instance that was registered in createWebView.
        val communicationManager = h5CommunicationManagers[webView.hashCode().toString()]
        if (communicationManager == null) {
            Logger.w("WebViewFactory", "No H5CommunicationManager found for WebView")
            return
        }
        communicationManager.handleUrlParams(url)
    }
    
    fun setUrlParamParser(parser: UrlParamParser) {
        urlParamParser = parser
    }
}
