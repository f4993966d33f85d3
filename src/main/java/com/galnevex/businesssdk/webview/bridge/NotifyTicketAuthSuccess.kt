/*
 * Finishes a successful ticket login in a fixed order: it answers the bridge call, marks the
 * module as logged in, emits onLoginSuccess, and finally informs external login listeners.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginManager

/**
 * 登录成功后通知JSBridge外部事件
 */
internal fun notifyTicketAuthSuccess(
    callback: JSBridgeCallback,
    result: Map<String, Any>,
    module: AuthBridgeModule
) {
    callback.onSuccess(result)
    module.notifyLoginStateChanged(true)
    module.webView.notifyEvent("onLoginSuccess", "LoginModule", result)

    ExternalLoginManager.notifyLoginSuccessPublic(LoginManager.checkLoginStatus())
}
