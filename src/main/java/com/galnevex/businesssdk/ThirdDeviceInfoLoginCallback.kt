/*
 * Turns the result of a third-party device-info lookup into a login. A non-empty device-info
 * string is passed to ExternalLoginManager as a third-party token. Lookup errors, empty data and
 * the login result all go to the wrapped callback.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginStatus
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider

/**
 * 三方设备信息登录回调
 *
 * 内部使用，用于处理三方设备信息获取后的登录结果
 */
internal class ThirdDeviceInfoLoginCallback(
    private val callback: ExternalLoginCallback
) : VipTicketProvider.ThirdDeviceInfoCallback {

    override fun onSuccess(deviceInfo: String) {
        // A blank string and an empty JSON object both count as no data and fail with
        // INVALID_TICKET. For example, "  " and "{}" fail, while "{ }" with a space passes this
        // check.
        if (deviceInfo.isBlank() || deviceInfo == "{}") {
            val errorMsg = "三方设备信息为空，无法执行登录"
            Logger.e("BusinessSDK", errorMsg)
            callback.onLoginFailed(errorMsg, ExternalLoginError.INVALID_TICKET)
            return
        }

        Logger.d("BusinessSDK", "成功获取三方设备信息，开始执行登录")
        // The device-info string itself is sent as the token. The anonymous callback only logs the
        // result and forwards it unchanged, keeping the login's own error code.
        ExternalLoginManager.loginWithThirdPartyToken(
            deviceInfo,
            object : ExternalLoginCallback {
                override fun onLoginSuccess(loginStatus: LoginStatus) {
                    Logger.d("BusinessSDK", "三方设备信息登录成功")
                    callback.onLoginSuccess(loginStatus)
                }

                override fun onLoginFailed(error: String, errorCode: ExternalLoginError) {
                    Logger.e("BusinessSDK", "三方设备信息登录失败: $error")
                    callback.onLoginFailed(error, errorCode)
                }
            }
        )
    }

    /**
     * Lookup errors map to INVALID_TICKET whatever the provider's numeric code is. That code
     * survives only inside the message text.
     */
    override fun onError(errorCode: Int, errorMessage: String) {
        val errorMsg = "获取三方设备信息失败: $errorMessage (code=$errorCode)"
        Logger.e("BusinessSDK", errorMsg)
        callback.onLoginFailed(errorMsg, ExternalLoginError.INVALID_TICKET)
    }
}
