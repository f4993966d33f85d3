/*
 * Lets web page JavaScript control its native host UI: tab layout visibility, closing the
 * container, reporting the page URL and touch interception. Four of the five methods are forwarded
 * to a UIEventCallback installed through setUIEventCallback. The page's callback is answered from
 * inside that receiver's completion lambda, so when and on which thread the reply arrives depends
 * on the implementer. Without a receiver those calls fail at once with 1005, and release clears
 * the receiver. setTouchInterception instead acts directly on the web view's parent on the main
 * thread, and replies before that work runs.
 */
package com.galnevex.businesssdk.webview.bridge

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.fragment.bridge.LogMessageFormatter
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import com.galnevex.businesssdk.webview.bridge.callback.UIEventCallback
import org.json.JSONObject

/**
 * UI桥接通道实现
 * 提供UI控制和交互功能
 */
class UIBridgeModule(
    private val webView: IWebView
) : JSBridgeModule {

    companion object {
        private val SUPPORTED_METHODS = listOf(
            "setTabLayoutVisibility",
            "getTabLayoutVisibility",
            "closeWebViewContainer",
            "notifyPageUrl",
            "setTouchInterception"
        )
    }

    /**
     * Host-side receiver of UI requests; it is null until setUIEventCallback runs and again after
     * release, and in both cases the forwarded methods answer 1005.
     */
    private var uiEventCallback: UIEventCallback? = null
    
    override fun getModuleName(): String {
        return "UIBridge"
    }
    
    override fun getSupportedMethods(): List<String> {
        return SUPPORTED_METHODS
    }
    
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // As in every handler here, a call without a callback is logged and dropped with no
            // reply to the page.
            if (callback == null) {
                Logger.e("UIBridgeModule", "该接口只支持异步调用，请提供callback参数")
                return
            }

            when (methodName) {
                "setTabLayoutVisibility" -> handleSetTabLayoutVisibility(params, callback)
                "getTabLayoutVisibility" -> handleGetTabLayoutVisibility(callback)
                "closeWebViewContainer" -> handleCloseWebViewContainer(callback)
                "notifyPageUrl" -> handleNotifyPageUrl(params, callback)
                "setTouchInterception" -> handleSetTouchInterception(params, callback)
                else -> callback.onError(1004, "不支持的方法: $methodName")
            }
        } catch (e: Exception) {
            Logger.e("UIBridgeModule", "方法调用失败: $methodName", e)
            callback?.let {
                BridgeErrorReporter.report(
                    e,
                    StringBuilderFactory.create("方法调用失败: "),
                    it,
                    1000
                )
            }
        }
    }
    
    override fun initialize() {
        Logger.d("UIBridgeModule", "UI Bridge模块初始化完成")
    }
    
    override fun release() {
        // After this, forwarded calls answer 1005 until a new receiver is set.
        uiEventCallback = null
        Logger.d("UIBridgeModule", "UI Bridge模块已释放")
    }
    
    /**
     * 设置TabLayout可见性
     */
    private fun handleSetTabLayoutVisibility(params: JSONObject, callback: JSBridgeCallback) {
        try {
            // A missing visible flag means show the tab layout.
            val visible = params.optBoolean("visible", true)
            Logger.d("UIBridgeModule", "设置TabLayout可见性: visible=$visible")
            // The explicit check gives the page a 1005 reply; the safe call below is still needed
            // because the compiler cannot smart-cast a mutable property.
            if (uiEventCallback == null) { callback.onError(1005, "UI事件回调未设置"); return }
            
            uiEventCallback?.onTabLayoutVisibilityChangeRequested(visible) { success, errorMessage ->
                if (success) {
                    // The reply echoes the requested value rather than one reported back by the
                    // receiver.
                    callback.onSuccess(mapOf("visible" to visible))
                } else {
                    callback.onError(1005, errorMessage ?: "设置TabLayout可见性失败")
                }
            }
            
        } catch (e: Exception) {
            // Failures here are reported as 1004, treated as a parameter error, while the getter
            // and the other handlers use 1000.
            BridgeErrorReporter.report(
                e,
                LogMessageFormatter.format("UIBridgeModule", "设置TabLayout可见性失败", e, "参数解析失败: "),
                callback,
                1004
            )
        }
    }
    
    /**
     * 获取TabLayout可见性
     */
    private fun handleGetTabLayoutVisibility(callback: JSBridgeCallback) {
        try {
            Logger.d("UIBridgeModule", "获取TabLayout可见性")
            if (uiEventCallback == null) { callback.onError(1005, "UI事件回调未设置"); return }
            
            // Unlike the setter, success is decided only by errorMessage being null, not by a
            // boolean flag.
            uiEventCallback?.onTabLayoutVisibilityQueryRequested { visible, errorMessage ->
                if (errorMessage == null) {
                    callback.onSuccess(mapOf("visible" to visible))
                } else {
                    callback.onError(1005, errorMessage)
                }
            }
            
        } catch (e: Exception) {
            BridgeErrorReporter.report(
                e,
                LogMessageFormatter.format("UIBridgeModule", "获取TabLayout可见性失败", e, "获取可见性失败: "),
                callback,
                1000
            )
        }
    }
    
    /**
     * 关闭webview容器
     */
    private fun handleCloseWebViewContainer(callback: JSBridgeCallback) {
        try {
            Logger.d("UIBridgeModule", "关闭webview容器")
            if (uiEventCallback == null) { callback.onError(1005, "UI事件回调未设置"); return }
            
            // The receiver's closeContainer value is returned as the result; this module itself
            // closes nothing.
            uiEventCallback?.onCloseWebViewContainerRequested { closeContainer, errorMessage ->
                if (errorMessage == null) {
                    callback.onSuccess(mapOf("result" to closeContainer))
                } else {
                    callback.onError(1005, errorMessage)
                }
            }
            
            // 实际关闭逻辑由uiEventCallback的实现者处理
            
        } catch (e: Exception) {
            BridgeErrorReporter.report(
                e,
                LogMessageFormatter.format("UIBridgeModule", "关闭webview容器失败", e, "关闭webview容器失败: "),
                callback,
                1000
            )
        }
    }
    
    /**
     * H5设置url
     */
    private fun handleNotifyPageUrl(params: JSONObject, callback: JSBridgeCallback) {
        try {
            // A missing url becomes an empty string and is still forwarded without any validation.
            val url = params.optString("url", "")
            Logger.d("UIBridgeModule", "H5设置url: url=$url")
            if (uiEventCallback == null) { callback.onError(1005, "UI事件回调未设置"); return }
            
            uiEventCallback?.onNotifyPageUrl(url) { success, errorMessage ->
                if (errorMessage == null) {
                    // A false success value is still sent through onSuccess as long as
                    // errorMessage is null.
                    callback.onSuccess(mapOf("result" to success))
                } else {
                    callback.onError(1005, errorMessage)
                }
            }
            
        } catch (e: Exception) {
            BridgeErrorReporter.report(
                e,
                LogMessageFormatter.format("UIBridgeModule", "H5设置url", e, "H5设置url失败: "),
                callback,
                1000
            )
        }
    }
    
    /**
     * 设置触摸事件拦截
     */
    private fun handleSetTouchInterception(params: JSONObject, callback: JSBridgeCallback) {
        try {
            // A missing disallow flag means parents are asked to stop intercepting.
            val disallow = params.optBoolean("disallow", true)


            // View methods must run on the main thread, so the work is posted to it through a new
            // Handler on each call.
            Handler(Looper.getMainLooper()).post {
                try {
                    // If the web view is not attached to a ViewGroup parent, the request is
                    // skipped and only the log shows it.
                    val parent = webView.getView().parent as? ViewGroup
                    if (parent != null) {
                        // Asks the parent and its ancestors not to intercept touch events; the
                        // framework clears this request when a new gesture starts, so it covers
                        // the current touch sequence.
                        parent.requestDisallowInterceptTouchEvent(disallow)
                    }
                    Logger.d("UIBridgeModule", "setTouchInterception: disallow=$disallow, parent=${parent?.javaClass?.simpleName}")
                } catch (e: Exception) {
                    // Errors inside the posted block are only logged, because the page has already
                    // been answered.
                    Logger.e("UIBridgeModule", "setTouchInterception执行失败", e)
                }
            }

            // Sent immediately, before the posted block runs, so success only confirms that the
            // parameters were read.
            callback.onSuccess(mapOf("disallow" to disallow))

        } catch (e: Exception) {
            BridgeErrorReporter.report(
                e,
                LogMessageFormatter.format("UIBridgeModule", "setTouchInterception参数解析失败", e, "参数解析失败: "),
                callback,
                1004
            )
        }
    }

    /**
     * 设置UI事件回调
     */
    fun setUIEventCallback(callback: UIEventCallback?) {
        // Replaces any earlier receiver; passing null makes the forwarded methods answer 1005.
        this.uiEventCallback = callback
        Logger.d("UIBridgeModule", "UI事件回调已设置: ${callback != null}")
    }
    

}
