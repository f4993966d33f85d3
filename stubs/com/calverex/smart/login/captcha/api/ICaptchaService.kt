// Stand-in for the sign-in SDK's captcha service interface: whether a captcha is needed, and showing one.
package com.calverex.smart.login.captcha.api

import android.app.Activity

interface ICaptchaService {
    fun isSupportCaptcha(callback: CaptchaSupportCallback)

    fun isSupportCaptcha(countryCode: String, callback: CaptchaSupportCallback)

    fun onDestroy()

    fun verifyCaptcha(activity: Activity, callback: VerifyCaptchaCallback)
}
