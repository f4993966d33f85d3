/*
 * Terminal login callback that logs the result of a third-party token login and passes only the
 * outcome on to UcActionManager. The LoginStatus details are logged but not forwarded.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.login.LoginStatus
import com.galnevex.businesssdk.service.UcActionManager
import com.galnevex.businesssdk.utils.Logger

/**
 * 三方用户授权回调
 *
 * 内部使用，用于处理三方信息登录结果，并向 UCSDK 转发状态
 */
internal class ThirdUserAuthCallback : ExternalLoginCallback {

    override fun onLoginSuccess(loginStatus: LoginStatus) {
        Logger.d(
            "BusinessSDK",
            "三方token登录成功: isLogin=${loginStatus.isLogin}, loginType=${loginStatus.loginType}"
        )
        // notifyLoginSuccess takes no arguments, so isLogin is not checked here and any success
        // callback counts.
        UcActionManager.notifyLoginSuccess()
    }

    override fun onLoginFailed(error: String, errorCode: ExternalLoginError) {
        Logger.e("BusinessSDK", "三方token登录失败: $error, 错误码: ${errorCode.code}")
        // Only the error code is forwarded, and the message text stays in the log.
        UcActionManager.notifyLoginFailed(errorCode)
    }
}
