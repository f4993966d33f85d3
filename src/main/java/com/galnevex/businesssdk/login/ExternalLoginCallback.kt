package com.galnevex.businesssdk.login

/**
 * Result of one external login request.
 */
interface ExternalLoginCallback {
    fun onLoginSuccess(loginStatus: LoginStatus)

    fun onLoginFailed(error: String, errorCode: ExternalLoginError)
}
