/*
 * Exposes two third-party authentication calls to web page JavaScript. handleCall drops calls that
 * have no callback, routes the rest by method name, and reports any exception that escapes as
 * error 1000. getThirdAuthInfo passes whatever ThirdPartyParamsManager supplies straight back to
 * the page. loginAndBindResult turns the page's bind outcome into a login success or failure
 * notification on UcActionManager. It then answers the page through onSuccess in both outcomes,
 * with a success flag.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.fragment.bridge.LogMessageFormatter
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.service.ThirdPartyParamsManager
import com.galnevex.businesssdk.service.UcActionManager
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import org.json.JSONObject

/**
 * 第三方认证桥接模块
 * 负责处理第三方认证相关的JavaScript调用
 */
class ThirdAuthBridgeModule(
    private val webView: IWebView
) : JSBridgeModule {

    companion object {
        /**
         * Returned by getSupportedMethods; a name listed here but missing from the when in
         * handleCall falls to its 1004 branch.
         */
        private val SUPPORTED_METHODS = listOf(
            "getThirdAuthInfo",
            "loginAndBindResult"
        )
    }

    private val context: Context = webView.getContext()

    override fun getModuleName(): String {
        return "ThirdAuthBridge"
    }

    override fun getSupportedMethods(): List<String> {
        return SUPPORTED_METHODS
    }

    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // Calls without a callback are only logged, so nothing ever reaches the page; the
            // handlers below rely on callback being non-null.
            if (callback == null) {
                Logger.e("ThirdAuthBridgeModule", "该接口只支持异步调用，请提供callback参数")
                return
            }

            when (methodName) {
                "getThirdAuthInfo" -> handleGetThirdAuthInfo(params, callback)
                "loginAndBindResult" -> handleLoginAndBindResult(params, callback)
                else -> callback.onError(1004, "不支持的方法: $methodName")
            }
        } catch (e: Exception) {
            Logger.e("ThirdAuthBridgeModule", "Method call failed: $methodName", e)
            // The earlier null check does not carry into the catch block, hence the safe call
            // before reporting error 1000.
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
        Logger.d("ThirdAuthBridgeModule", "ThirdAuthBridge module initialized")
    }

    override fun release() {
        Logger.d("ThirdAuthBridgeModule", "ThirdAuthBridge module released")
    }

    /**
     * 处理获取第三方认证信息
     */
    private fun handleGetThirdAuthInfo(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("ThirdAuthBridgeModule", "getThirdAuthInfo被调用")
        
        try {
            // The result goes to the page unchanged; an exception here, including one thrown from
            // onSuccess, is reported as error 1000.
            val authInfo = ThirdPartyParamsManager.getThirdAuthInfo()
            callback.onSuccess(authInfo)
            
        } catch (e: Exception) {
            BridgeErrorReporter.report(
                e,
                LogMessageFormatter.format("ThirdAuthBridgeModule", "获取三方认证信息失败", e, "获取三方认证信息失败: "),
                callback,
                1000
            )
        }
    }

    /**
     * 处理登录绑定结果
     */
    private fun handleLoginAndBindResult(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("ThirdAuthBridgeModule", "loginAndBindResult被调用: $params")
        
        try {
            // A missing or unparseable isBindSuccess reads as false, so a malformed payload is
            // handled as a failed bind and triggers notifyLoginFailed.
            val isBindSuccess = params.optBoolean("isBindSuccess", false)

            if (isBindSuccess) {
                Logger.d("ThirdAuthBridgeModule", "绑定成功，通知登录成功")
                // 通知UcActionManager登录成功
                UcActionManager.notifyLoginSuccess()
                callback.onSuccess(mapOf("success" to true))
            } else {
                Logger.d("ThirdAuthBridgeModule", "绑定失败，通知登录失败")
                val error = ExternalLoginError.THIRD_PARTY_AUTH_FAILED
                UcActionManager.notifyLoginFailed(error)
                // Failure is still sent through onSuccess, so the page must check the success flag
                // and read the error text from error.message.
                callback.onSuccess(mapOf("success" to false, "error" to error.message))
            }

        } catch (e: Exception) {
            BridgeErrorReporter.report(
                e,
                LogMessageFormatter.format("ThirdAuthBridgeModule", "处理登录绑定结果失败", e, "处理登录绑定结果失败: "),
                callback,
                1000
            )
        }
    }
}
