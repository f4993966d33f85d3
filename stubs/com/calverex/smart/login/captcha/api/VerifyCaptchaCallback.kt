// Stand-in for the sign-in SDK's captcha result callback; callers only report errors through it.
package com.calverex.smart.login.captcha.api

interface VerifyCaptchaCallback {
    fun onError(code: String?, message: String?)
}
