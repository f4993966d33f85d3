/*
 * Lets web content report a failed search through the JS bridge and forwards it as a search-failed
 * broadcast via NotificationBroadcastManager. handleCall routes the single supported method to
 * handleNotifySearchFailed. That handler reads the request fields and requires a package id. It
 * then sends the broadcast using the context taken from the web view at construction, and replies
 * to the page with a success map.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import org.json.JSONObject

/**
 * 搜索桥接模块
 * 提供搜索相关的 JSBridge 接口
 */
class SearchBridgeModule(private val webView: IWebView) : JSBridgeModule {

    companion object {
        private const val MODULE_NAME = "SearchBridge"

        private val SUPPORTED_METHODS = listOf(
            "notifySearchFailed"
        )
    }

    /**
     * Captured once at construction and reused for every broadcast.
     */
    private val context: Context = webView.getContext()

    override fun getModuleName(): String = MODULE_NAME

    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // Without a callback the call is only logged, and nothing is sent.
            if (callback == null) {
                Logger.e("SearchBridgeModule", "该接口只支持异步调用，请提供callback参数")
                return
            }

            when (methodName) {
                "notifySearchFailed" -> {
                    handleNotifySearchFailed(params, callback)
                }
                else -> {
                    callback.onError(1004, "不支持的方法: $methodName")
                }
            }
        } catch (e: Exception) {
            Logger.e("SearchBridgeModule", "Method call failed: $methodName", e)
            callback?.onError(1000, "方法调用失败: ${e.message}")
        }
    }

    override fun initialize() {
        Logger.d("SearchBridgeModule", "Search module initialized")
    }

    override fun release() {
        Logger.d("SearchBridgeModule", "Search module released")
    }

    /**
     * 处理notifySearchFailed方法调用
     */
    private fun handleNotifySearchFailed(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("SearchBridgeModule", "notifySearchFailed被调用: $params")
        
        try {
            val listenPackageId = params.optString("listenPackageId", "")
            // Missing fields fall back to defaults: errorMessage to "搜索失败" and query to empty
            // text.
            val errorMessage = params.optString("errorMessage", "搜索失败")
            val query = params.optString("query", "")
            
            // 验证listenPackageId
            if (listenPackageId.isEmpty()) {
                callback.onError(1004, "listenPackageId不能为空")
                return
            }
            
            // An empty query is passed on as null, so it is left out of the broadcast JSON.
            Logger.d("SearchBridgeModule", "处理搜索失败: listenPackageId=$listenPackageId, errorMessage=$errorMessage, query=$query")
            
            // 发送广播通知给云应用
            NotificationBroadcastManager.sendSearchFailedNotification(
                context = context,
                listenPackageId = listenPackageId,
                errorMessage = errorMessage,
                query = query.takeIf { it.isNotEmpty() }
            )
            
            // sendBroadcast logs its own failures and does not throw them, so the page gets this
            // success reply even when the broadcast itself could not be sent.
            Logger.d("SearchBridgeModule", "搜索失败通知已发送，包ID: $listenPackageId")
            callback.onSuccess(mapOf("message" to "搜索失败通知已发送", "listenPackageId" to listenPackageId))
            
        } catch (e: Exception) {
            Logger.e("SearchBridgeModule", "处理搜索失败通知失败", e)
            callback.onError(1000, "处理搜索失败通知失败: ${e.message}")
        }
    }
}
