/*
 * Reports a failed native auth refresh to the external callback as LOGIN_FAILED, with the
 * formatted exception after a fixed message prefix.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError

/**
 * 刷新 native 认证信息失败时通知外部回调。
 */
private fun notifyNativeAuthRefreshFailed(callback: ExternalLoginCallback, e: Exception) {
    callback.onLoginFailed(
        ExceptionMessageFormatter.format(e, StringBuilder("刷新native认证信息失败: ")),
        ExternalLoginError.LOGIN_FAILED
    )
}
