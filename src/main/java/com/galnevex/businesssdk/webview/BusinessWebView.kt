/*
 * Wraps a platform WebView behind IWebView and guards it with a destroyed flag. Once destroy has
 * run, loading, script evaluation, interface registration and posting are logged and dropped, and
 * the lifecycle calls are ignored. It also holds the NativeJSBridge and the WebView event callback
 * so other code can reach them. The UI callback is not stored here but forwarded to the bridge's
 * UIBridge module, so setJSBridge has to come before setUIEventCallback.
 */
package com.galnevex.businesssdk.webview

import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView

import com.galnevex.businesssdk.ErrorLogger
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.NativeJSBridge
import com.galnevex.businesssdk.webview.bridge.UIBridgeModule
import com.galnevex.businesssdk.webview.bridge.callback.UIEventCallback
import com.galnevex.businesssdk.webview.bridge.callback.WebViewEventCallback

/**
 * 业务层WebView封装
 * 提供统一的WebView管理接口
 */
class BusinessWebView(context: Context) : IWebView {

    companion object

    /**
     * Created eagerly with the given context and kept for this object's lifetime; getView returns
     * it even after destroy, while getWebView returns null then.
     */
    private val webView = WebView(context)
    private var isDestroyed = false
    
    // WebView事件回调
    private var webViewEventCallback: WebViewEventCallback? = null

    // JS Bridge实例
    private var jsBridge: NativeJSBridge? = null

    /**
     * 设置JS Bridge实例
     */
    override fun setJSBridge(jsBridge: NativeJSBridge) {
        this.jsBridge = jsBridge
    }

    /**
     * 获取JS Bridge实例
     */
    override fun getJSBridge(): NativeJSBridge? {
        return jsBridge
    }

    /**
     * 添加JavascriptInterface
     */
    override fun addJavascriptInterface(obj: Any, name: String) {
        if (isDestroyed) {
            Logger.w("BusinessWebView", "Attempted to add JavaScript interface on destroyed WebView")
            return
        }
        webView.addJavascriptInterface(obj, name)
    }

    /**
     * 加载URL
     */
    override fun loadUrl(url: String) {
        if (isDestroyed) {
            Logger.w("BusinessWebView", "Attempted to load URL on destroyed WebView")
            return
        }
        webView.loadUrl(url)
    }

    /**
     * 执行JavaScript代码
     */
    override fun evaluateJavascript(script: String, resultCallback: ((String) -> Unit)?) {
        if (isDestroyed) {
            Logger.w("BusinessWebView", "Attempted to evaluate JavaScript on destroyed WebView")
            return
        }

        // The Kotlin lambda is adapted to a ValueCallback; with no callback, null is passed and
        // the script result is discarded.
        if (resultCallback != null) {
            webView.evaluateJavascript(script, ValueCallback { result ->
                resultCallback?.invoke(result)
            })
        } else {
            webView.evaluateJavascript(script, null)
        }
    }

    /**
     * 获取Context
     */
    override fun getContext(): Context {
        return webView.context
    }

    /**
     * 获取View
     */
    override fun getView(): View {
        return webView
    }

    /**
     * 获取内部WebView实例(仅供内部使用)
     */
    internal fun getWebView(): WebView? {
        return if (isDestroyed) null else webView
    }

    /**
     * 获取WebView事件回调(内部使用)
     */
    internal fun getWebViewEventCallback(): WebViewEventCallback? {
        return webViewEventCallback
    }

    /**
     * 在主线程执行
     */
    override fun post(action: Runnable) {
        // After destroy the action is never queued, so its work never runs.
        if (isDestroyed) {
            Logger.w("BusinessWebView", "Attempted to post action on destroyed WebView")
            return
        }
        webView.post(action)
    }

    /**
     * 恢复WebView
     */
    fun onResume() {
        if (!isDestroyed) {
            webView.onResume()
        }
    }

    /**
     * 暂停WebView
     */
    fun onPause() {
        if (!isDestroyed) {
            webView.onPause()
        }
    }

    /**
     * 销毁WebView
     */
    fun destroy() {
        // Runs at most once; a second call finds the flag set and returns.
        if (!isDestroyed) {
            // The flag is set right after stopLoading and before teardown, so the guarded methods
            // stop forwarding while resources are released.
            try {
                // 停止加载
                webView.stopLoading()

                // 标记为已销毁
                isDestroyed = true

                // 释放JS Bridge资源
                jsBridge?.release()
                // Releasing and dropping the bridge here means getJSBridge returns null after
                // destroy.
                jsBridge = null

                // 移除JavaScript接口
                webView.removeJavascriptInterface("NativeBridge")

                // 清除历史记录和缓存
                webView.loadUrl("about:blank")
                webView.clearHistory()
                // Passing true also deletes the cache files on disk, not just in memory, and the
                // cache is shared by all of the app's WebViews.
                webView.clearCache(true)
                webView.clearFormData()

                // 从父容器中移除
                try {
                    (webView.parent as? android.view.ViewGroup)?.removeView(webView)
                } catch (e: Exception) {
                    Logger.w("BusinessWebView", "Failed to remove WebView from parent: ${e.message}")
                }

                // 销毁原生WebView
                webView.destroy()

                Logger.d("BusinessWebView", "WebView销毁完成")
            } catch (e: Exception) {
                // A failure partway through still leaves the object marked destroyed, so the
                // remaining steps are not retried.
                ErrorLogger.log(e, StringBuilderFactory.create("Error destroying WebView: "), "BusinessWebView")
                // 即使销毁失败也要标记为已销毁
                isDestroyed = true
            }
        }
    }
    
    /**
     * 设置WebView事件回调
     */
    override fun setWebViewEventCallback(callback: WebViewEventCallback?) {
        // Only stored; this class never invokes it, and it is read through
        // getWebViewEventCallback.
        webViewEventCallback = callback
        Logger.d("BusinessWebView", "WebView事件回调已设置: ${callback != null}")
    }
    
    /**
     * 设置UI事件回调
     */
    override fun setUIEventCallback(callback: UIEventCallback?) {
        try {
            // 获取UIBridge模块
            val uiBridgeModule = jsBridge?.getModule("UIBridge") as? UIBridgeModule
            uiBridgeModule?.setUIEventCallback(callback)
            
            Logger.d("BusinessWebView", "UI事件回调已设置: ${callback != null}")
        } catch (e: Exception) {
            Logger.e("BusinessWebView", "设置UI事件回调失败: ${e.message}", e)
        }
    }
}
