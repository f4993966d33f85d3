// Stand-in for the sign-in SDK's captcha support callback; callers only report errors through it.
package com.calverex.smart.login.captcha.api

interface CaptchaSupportCallback {
    fun onError(code: String?, message: String?)
}
