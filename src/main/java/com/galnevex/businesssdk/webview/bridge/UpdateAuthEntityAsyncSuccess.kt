/*
 * Completes an auth update: it replies to the callback with responseData first, then tells the
 * module, the page and ExternalLoginManager that the user is logged in.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginManager

fun updateAuthEntityAsyncSuccess(
    module: AuthBridgeModule,
    callback: JSBridgeCallback,
    responseData: Map<String, Any?>
) {
    callback.onSuccess(responseData)

    module.notifyLoginStateChanged(true)

    // user_info is looked up by key, so when it is absent the event carries null.
    module.webView.notifyEvent("onUserInfoUpdated", "LoginModule", responseData["user_info"])

    val userInfo = LoginManager.checkLoginStatus()
    ExternalLoginManager.notifyLoginSuccessPublic(userInfo)
}
