/*
 * Receives the outcome of an external login and relays it twice: to the waiting JS bridge call
 * and, as a LoginModule event, to the web view.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.login.LoginStatus
import org.json.JSONObject

class AuthBridgeModuleHandleRequestExternalLogin(
    private val callback: JSBridgeCallback,
    private val module: AuthBridgeModule
) : ExternalLoginCallback {
    override fun onLoginSuccess(loginStatus: LoginStatus) {
        // The success map carries the login type by its enum name, and the same map goes to both
        // the callback and the event.
        val data = mapOf(
            "isLogin" to loginStatus.isLogin,
            "loginType" to loginStatus.loginType.name,
            "hasValidToken" to loginStatus.hasValidToken,
            "hasUserProfile" to loginStatus.hasUserProfile
        )
        callback.onSuccess(data)
        module.webView.notifyEvent("onLoginSuccess", "LoginModule", data)
    }

    override fun onLoginFailed(errorMessage: String, errorCode: ExternalLoginError) {
        // The event gets the code and message as one JSON string, while the callback receives them
        // as separate arguments.
        val errorData = JSONObject().apply {
            put("code", errorCode.code)
            put("message", errorMessage)
        }
        callback.onError(errorCode.code, errorMessage)
        module.webView.notifyEvent("onLoginFailed", "LoginModule", errorData.toString())
    }
}
