/*
 * Reports a failed native auth refresh to the callback as LOGIN_FAILED. The body calls the
 * callback directly on the current thread, and nothing in it runs asynchronously.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError

/**
 * 异步版本：刷新 native 授权失败时通知外部。
 */
private fun notifyNativeAuthRefreshFailedAsync(callback: ExternalLoginCallback, e: Exception) {
    callback.onLoginFailed(
        ExceptionMessageFormatter.format(e, StringBuilder("刷新native认证信息失败: ")),
        ExternalLoginError.LOGIN_FAILED
    )
}
