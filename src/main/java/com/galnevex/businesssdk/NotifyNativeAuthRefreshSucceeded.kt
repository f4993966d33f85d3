/*
 * Reports a successful native auth refresh first to the given callback and then to the login
 * manager's global listeners, in that order.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginStatus

/**
 * 刷新 native 授权成功后通知回调 + 全局监听器。
 */
private fun notifyNativeAuthRefreshSucceeded(callback: ExternalLoginCallback, loginStatus: LoginStatus) {
    callback.onLoginSuccess(loginStatus)
    // 通知全局监听器
    ExternalLoginManager.notifyLoginSuccessPublic(loginStatus)
}
