/*
 * Sends the same login notifications as the async success path, without the callback reply or the
 * onUserInfoUpdated page event.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginManager

fun updateAuthEntitySync(module: AuthBridgeModule) {
    module.notifyLoginStateChanged(true)

    val userInfo = LoginManager.checkLoginStatus()
    ExternalLoginManager.notifyLoginSuccessPublic(userInfo)
}
