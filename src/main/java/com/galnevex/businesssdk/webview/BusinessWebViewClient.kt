/*
 * Acts as the WebView's client: it routes navigations, injects scripts into each loaded page, and
 * keeps the page told whether the WebView is visible. For a navigation, the optional
 * PageLoadCallback is asked first, then handleUrl. handleUrl passes every URL to WebViewFactory,
 * reloads the payment host's URLs with a Referer header, and hands non-http schemes to an external
 * activity. When a page finishes, onPageFinished injects the bridge script and, for order and
 * cashier pages, the header-hiding script. It then starts visibility monitoring and pushes the
 * current visibility into window.BusinessSDK. The one WebViewVisibilityManager links that step to
 * stopVisibilityMonitoring and triggerViewPagerVisibilityCheck, which hosts call later.
 */
package com.galnevex.businesssdk.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.visibility.WebViewVisibilityManager
import java.util.Locale

/**
 * With a null pageLoadCallback every forwarding step is skipped and only the built-in handling
 * below runs.
 */
class BusinessWebViewClient(private val pageLoadCallback: PageLoadCallback? = null) : WebViewClient() {
    
    /**
     * Each client owns one manager, so every WebView this client serves shares it; monitoring is
     * started on each onPageFinished and ended only through stopVisibilityMonitoring.
     */
    private val visibilityManager = WebViewVisibilityManager()

    companion object {
        // Both window.BusinessSDK and ready are created only when absent, so re-injecting on every
        // onPageFinished keeps whatever the page or the visibility script already put on that
        // object; ready runs the callback at once when readyState is 'complete', otherwise waits
        // for DOMContentLoaded.
        private val BRIDGE_JS = """
            (function() {
                // 确保BusinessSDK对象存在，但不覆盖已有的属性
                if (!window.BusinessSDK) {
                    window.BusinessSDK = {};
                }

                // 只添加ready方法，如果还没有的话
                if (!window.BusinessSDK.ready) {
                    window.BusinessSDK.ready = function(callback) {
                        if (document.readyState === 'complete') {
                            callback();
                        } else {
                            document.addEventListener('DOMContentLoaded', callback);
                        }
                    };
                }

                console.log('BusinessSDK bridge initialized, existing events preserved');
            })();
        """.trimIndent()

        /**
         * mcashier / 订单页：隐藏顶部栏，注入前去掉换行合并为单行。
         */
        private val HIDE_EMBEDDED_HEADER_JS = """
            (function(){try{
              function applyHide(){
                try{
                  var path=location.pathname||'';
                  var host=location.hostname||'';
                  var ok=(host==='m.ximalaya.com'||host==='m.test.ximalaya.com')&&
                    (path.indexOf('/trade/order/index')===0||path.indexOf('/cashier2/mcashier/')===0);
                  if(!ok){
                    if(window.__xmSdkHeaderMO){try{window.__xmSdkHeaderMO.disconnect();}catch(e2){}}
                    window.__xmSdkHeaderMO=null;
                    return;
                  }
                  if(!window.__xmSdkHeaderMO&&window.__xmSdkHeaderMOSaved&&document.documentElement){
                    window.__xmSdkHeaderMO=window.__xmSdkHeaderMOSaved;
                    window.__xmSdkHeaderMO.observe(document.documentElement,{childList:true,subtree:true});
                  }
                  var c=document.querySelector('.header');
                  if(c)c.style.display='none';
                  var t=document.querySelector('header');
                  if(t)t.style.display='none';
                  var v=document.querySelector('.view');
                  if(v)v.style.paddingTop='6px';
                }catch(e){}
              }
              window.__xmSdkApplyHideEmbeddedHeader=applyHide;
              applyHide();
              if(window.__xmSdkHeaderNavHooked)return;
              window.__xmSdkHeaderNavHooked=true;
              var hist=window.history;
              if(hist){
                var op=hist.pushState;
                var or=hist.replaceState;
                if(typeof op==='function'){
                  hist.pushState=function(){var r=op.apply(this,arguments);setTimeout(applyHide,0);return r;};
                }
                if(typeof or==='function'){
                  hist.replaceState=function(){var r=or.apply(this,arguments);setTimeout(applyHide,0);return r;};
                }
              }
              window.addEventListener('popstate',function(){setTimeout(applyHide,0);});
              window.addEventListener('hashchange',function(){setTimeout(applyHide,0);});
              var moT;
              var mo=new MutationObserver(function(){
                clearTimeout(moT);
                moT=setTimeout(applyHide,100);
              });
              window.__xmSdkHeaderMO=mo;
              window.__xmSdkHeaderMOSaved=mo;
              var root=document.documentElement;
              if(root)mo.observe(root,{childList:true,subtree:true});
            }catch(e){}})();
        """.trimIndent().replace("\n", "")

        // The Boolean is written into the script as a literal, so visible=false yields
        // "_pageVisible = false" and "_visibilityCallback(false)"; the two accessor functions are
        // defined once per page, only one listener is kept (a later registration replaces it),
        // registration fires the listener immediately with the stored state, and each later
        // injection calls the stored listener with the new value.
        private fun createVisibilityJS(visible: Boolean): String {
            return """
                (function() {
                    if (!window.BusinessSDK) {
                        window.BusinessSDK = {};
                    }

                    // 更新内部状态
                    window.BusinessSDK._pageVisible = $visible;

                    // 方法1: 主动获取当前可见性状态
                    if (!window.BusinessSDK.getPageVisibility) {
                        window.BusinessSDK.getPageVisibility = function() {
                            return window.BusinessSDK._pageVisible;
                        };
                    }

                    // 方法2: 注册可见性变化监听器
                    if (!window.BusinessSDK.onPageVisibilityChanged) {
                        window.BusinessSDK.onPageVisibilityChanged = function(callback) {
                            if (typeof callback !== 'function') {
                                console.error('[BusinessSDK] onPageVisibilityChanged 参数必须是函数');
                                return;
                            }
                            
                            // 保存回调到全局
                            window.BusinessSDK._visibilityCallback = callback;
                            
                            // 立即触发一次，返回当前状态
                            try {
                                callback(window.BusinessSDK._pageVisible);
                                console.log('[BusinessSDK] 页面可见性监听已注册，当前状态: ' + window.BusinessSDK._pageVisible);
                            } catch (e) {
                                console.error('[BusinessSDK] 回调执行失败:', e);
                            }
                        };
                    }

                    // 如果之前已经注册了回调，立即通知新状态
                    if (window.BusinessSDK._visibilityCallback) {
                        try {
                            window.BusinessSDK._visibilityCallback($visible);
                            console.log('[BusinessSDK] 状态变化通知: ' + $visible);
                        } catch (e) {
                            console.error('[BusinessSDK] 回调执行失败:', e);
                        }
                    }

                    // 调试信息
                    console.log('[BusinessSDK] 页面可见性状态更新: ' + $visible);
                    
                    return true;
                })();
            """.trimIndent()
        }

        /** 判断是否为需要隐藏顶部栏的订单页或收银台页面 */
        internal fun shouldHideEmbeddedXmHeader(url: String?): Boolean {
            // Null, empty or whitespace-only URLs are rejected before parsing.
            if (url.isNullOrBlank()) return false
            return try {
                val uri = Uri.parse(url)
                // Opaque URIs such as mailto: have no host or path to test.
                if (!uri.isHierarchical) return false
                // Scheme and host are lowercased with Locale.ROOT so "HTTPS" or an uppercase host
                // still matches, but the path comparison stays case-sensitive.
                val scheme = uri.scheme?.lowercase(Locale.ROOT)
                if (scheme != "http" && scheme != "https") return false
                val host = uri.host?.lowercase(Locale.ROOT) ?: return false
                if (host != "m.ximalaya.com" && host != "m.test.ximalaya.com") return false
                // Only the path prefix counts and the query is ignored: "/trade/order/index?id=1"
                // and "/trade/order/index2" both match, "/Trade/order/index" does not; the
                // injected script applies the same host and path test on its own side.
                val path = uri.path ?: return false
                path.startsWith("/trade/order/index") || path.startsWith("/cashier2/mcashier/")
            } catch (_: Exception) {
                false
            }
        }
    }
    
    /**
     * A true answer from the callback consumes the navigation before any built-in handling runs.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // 首先检查是否需要自定义处理
        if (pageLoadCallback?.shouldOverrideUrlLoading(view, request) == true) {
            return true
        }
        
        val url = request.url.toString()
        return handleUrl(view, url)
    }
    
    /**
     * The legacy String overload follows the same order as the request-based one.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // 首先检查是否需要自定义处理
        if (pageLoadCallback?.shouldOverrideUrlLoading(view, url) == true) {
            return true
        }
        
        return handleUrl(view, url)
    }
    
    /**
     * Returning true tells the WebView not to load the URL itself; false lets it load normally.
     */
    private fun handleUrl(view: WebView, url: String): Boolean {
        Logger.d("BusinessWebViewClient", "Handling URL: $url")

        // Runs for every URL, including those the branches below then consume.
        WebViewFactory.handleUrlParams(view, url)
        
        // 特殊处理微信支付URL的Referer问题
        if (url.startsWith("https://wx.tenpay.com")) {
            Logger.d("BusinessWebViewClient", "处理微信支付URL，添加Referer头")
            view.loadUrl(url, mapOf("Referer" to "https://m.ximalaya.com"))
            return true
        }
        
        // 处理外部应用scheme（非http/https）
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Logger.d("BusinessWebViewClient", "尝试启动外部应用处理scheme: $url")
            try {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the WebView's context is not
                // an Activity.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    // 添加必要的flags
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // When no installed app handles the scheme, startActivity throws
                // ActivityNotFoundException, which the catch below reports.
                view.context.startActivity(intent)
                Logger.d("BusinessWebViewClient", "成功启动外部应用处理scheme: $url")
                return true
            } catch (e: Exception) {
                Logger.e("BusinessWebViewClient", "启动外部应用失败: $url", e)
                // 通知回调处理失败
                pageLoadCallback?.onSchemeError(url, e)
                // On failure the callback is told, and the WebView stays on the current page.
                return true
            }
        }
        
        // 其他http/https URL由WebView正常处理
        return false
    }

    /**
     * Injects once at load end, then again 400 ms later if the WebView's current URL still
     * matches, for content rendered after onPageFinished. Inside the page, applyHide hides
     * ".header" and "header", sets a 6px top padding on ".view", and disconnects its observer when
     * the page no longer matches. History hooks are installed only once per document, guarded by
     * __xmSdkHeaderNavHooked. DOM changes re-run applyHide after a 100 ms debounce.
     */
    private fun hideEmbeddedXmHeaderIfNeeded(webView: WebView?, finishedUrl: String?) {
        if (webView == null) return
        if (!shouldHideEmbeddedXmHeader(finishedUrl)) return
        try {
            webView.evaluateJavascript(HIDE_EMBEDDED_HEADER_JS, null)
        } catch (e: Exception) {
            Logger.w("BusinessWebViewClient", "hideEmbeddedXmHeader evaluateJavascript failed", e)
        }
        // The delayed check re-reads webView.url rather than reusing finishedUrl, so the second
        // injection is skipped if the WebView has since navigated elsewhere.
        webView.postDelayed({
            try {
                val currentUrl = webView.url
                if (shouldHideEmbeddedXmHeader(currentUrl)) {
                    webView.evaluateJavascript(HIDE_EMBEDDED_HEADER_JS, null)
                }
            } catch (e: Exception) {
                Logger.w("BusinessWebViewClient", "hideEmbeddedXmHeader delayed inject failed", e)
            }
        }, 400L)
    }
    
    private fun injectBridgeJavaScript(webView: WebView?) {
        // A null view makes the safe call skip injection entirely; the result is only logged.
        webView?.evaluateJavascript(BRIDGE_JS) { result ->
            Logger.d(
                "BusinessWebViewClient",
                "[XM-WEB-DEBUG] bridge JS injected, result=$result, url=${webView.url}, webView=${webView.hashCode()}"
            )
            Logger.d("BusinessWebViewClient", "Bridge JavaScript injection result: $result")
        }
    }
    
    /**
     * 开始页面可见性监控
     */
    private fun startVisibilityMonitoring(webView: WebView) {
        Logger.d("BusinessWebViewClient", "启动WebView可见性监控，WebView=${webView.hashCode()}")

        // Runs on every onPageFinished for the same WebView; each reported change is passed on as
        // an override, so the manager's value is sent without querying it again.
        visibilityManager.startVisibilityMonitoring(webView) { isVisible ->
            // 可见性状态变化时的回调
            Logger.d("BusinessWebViewClient", "检测到可见性状态变化: $isVisible")

            // 立即通知H5页面可见性状态变化
            notifyPageVisibilityToH5(webView, webView.url, isVisible)
        }
    }

    /**
     * Covers in-page navigations the WebView reports to history; a blank url falls back to
     * view.url, and the stored function is invoked only if the hide script already ran in this
     * document, otherwise nothing happens.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        val pageUrl = url?.takeIf { it.isNotBlank() } ?: view?.url
        if (view == null || !shouldHideEmbeddedXmHeader(pageUrl)) return
        try {
            view.evaluateJavascript(
                "try{if(window.__xmSdkApplyHideEmbeddedHeader){window.__xmSdkApplyHideEmbeddedHeader();}}catch(e){}",
                null,
            )
        } catch (e: Exception) {
            Logger.w("BusinessWebViewClient", "doUpdateVisitedHistory invoke hide header failed", e)
        }
    }

    /**
     * 将“页面是否对用户可见”通知给 H5；未指定时按当前可见性计算。
     */
    fun notifyPageVisibilityToH5(webView: WebView?, url: String?, visibleOverride: Boolean? = null) {
        // A null WebView is ignored silently.
        if (webView == null) return
        try {
            // Without an override the manager is queried; url is used only for logging.
            val visible = visibleOverride ?: visibilityManager.isWebViewVisible(webView)
            Logger.d("BusinessWebViewClient", "页面状态通知 - URL: $url, 可见: $visible")

            // Any exception from building or evaluating the script is caught and logged, so
            // callers never see a failure.
            webView.evaluateJavascript(createVisibilityJS(visible)) { result ->
                Logger.d("BusinessWebViewClient", "页面状态通知结果: $visible, JS执行结果: $result")
            }
        } catch (e: Exception) {
            Logger.w("BusinessWebViewClient", "通知页面可见性失败", e)
        }
    }
    
    /**
     * The order is bridge script, header hiding, monitoring start, immediate visibility push, then
     * the callback; the visibility script creates window.BusinessSDK itself, so the push does not
     * depend on the bridge script having run.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Logger.i(
            "BusinessWebViewClient",
            "[XM-WEB-DEBUG] onPageFinished url=$url, webView=${view?.hashCode()}"
        )
        Logger.d("BusinessWebViewClient", "Page finished loading: $url")
        
        // Inject bridge JavaScript
        injectBridgeJavaScript(view)
        hideEmbeddedXmHeaderIfNeeded(view, url)
        
        // 开始可见性监控
        if (view != null) {
            // Catching Throwable keeps a monitoring failure from skipping the immediate visibility
            // push and the callback below.
            try {
                startVisibilityMonitoring(view)
            } catch (e: Throwable) {
                Logger.e(
                    "BusinessWebViewClient",
                    "[XM-WEB-DEBUG] startVisibilityMonitoring THROW: ${e.javaClass.name}: ${e.message}",
                    e
                )
            }

            // 页面加载完成后立即检查可见性状态
            Logger.d("BusinessWebViewClient", "页面加载完成，立即检查可见性状态")
            // If the visibility query throws, the page is told it is visible.
            val currentVisible = try {
                visibilityManager.isWebViewVisible(view)
            } catch (e: Throwable) {
                Logger.e(
                    "BusinessWebViewClient",
                    "[XM-WEB-DEBUG] isWebViewVisible THROW: ${e.javaClass.name}: ${e.message}",
                    e
                )
                true
            }
            notifyPageVisibilityToH5(view, url, currentVisible)
        }
        
        // The host callback is called only after all injections have been queued.
        pageLoadCallback?.onPageFinished(view, url)
    }
    
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger.i(
            "BusinessWebViewClient",
            "[XM-WEB-DEBUG] onPageStarted url=$url, webView=${view?.hashCode()}"
        )
        Logger.d("BusinessWebViewClient", "Page started loading: $url")
        // Page start only logs and forwards; nothing is injected until the page finishes.
        pageLoadCallback?.onPageStarted(view, url, favicon)
    }
    
    /**
     * Errors are only logged, both main-frame and subresource ones, and the callback is not told.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        Logger.i(
            "BusinessWebViewClient",
            "[XM-WEB-DEBUG] onReceivedError isForMainFrame=${request?.isForMainFrame}, code=${error?.errorCode}, desc=${error?.description}, url=${request?.url}, webView=${view?.hashCode()}"
        )
        Logger.e("BusinessWebViewClient", "Resource error: ${error?.description}, code: ${error?.errorCode}, url: ${request?.url}")
    }
    
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        Logger.i(
            "BusinessWebViewClient",
            "[XM-WEB-DEBUG] onReceivedHttpError isForMainFrame=${request?.isForMainFrame}, statusCode=${errorResponse?.statusCode}, reason=${errorResponse?.reasonPhrase}, url=${request?.url}, webView=${view?.hashCode()}"
        )
        Logger.e("BusinessWebViewClient", "HTTP error: ${errorResponse?.statusCode}, url: ${request?.url}")
    }
    
    /**
     * super is not called; every SSL error cancels the load without asking the callback.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Logger.i(
            "BusinessWebViewClient",
            "[XM-WEB-DEBUG] onReceivedSslError url=${view?.url}, error=${error?.toString()}, willCancel=true, webView=${view?.hashCode()}"
        )
        Logger.e("BusinessWebViewClient", "SSL Error: ${error?.toString()}")
        handler?.cancel()
    }
    
    /**
     * 停止WebView可见性监控
     */
    fun stopVisibilityMonitoring(webView: WebView) {
        Logger.d("BusinessWebViewClient", "停止WebView可见性监控，WebView=${webView.hashCode()}")
        // Ends only what the shared manager tracks for this WebView; later onPageFinished calls
        // start monitoring again.
        visibilityManager.stopVisibilityMonitoring(webView)
    }
    
    /**
     * 手动触发ViewPager可见性检查，用于ViewPager切换时调用
     */
    fun triggerViewPagerVisibilityCheck(webView: WebView) {
        Logger.d("BusinessWebViewClient", "触发ViewPager可见性检查，WebView=${webView.hashCode()}")
        // The listener sends the result to the page the same way as the one registered in
        // startVisibilityMonitoring.
        visibilityManager.checkVisibilityForViewPager(webView) { isVisible ->
            Logger.d("BusinessWebViewClient", "检测到可见性状态变化: $isVisible")
            notifyPageVisibilityToH5(webView, webView.url, isVisible)
        }
    }
}
