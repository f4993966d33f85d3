/*
 * Forwards each captcha call to an implementation looked up on first use; when none is found, the
 * callbacks get an error instead, so callers need no null check.
 */
package com.calverex.smart.login.captcha.api

import android.app.Activity

/**
 * Captcha service manager implementation
 */
object CaptchaServiceManager : ICaptchaService {

    /**
     * The lookup runs only once, and a null result is kept too, so a missing implementation is
     * never searched for again.
     */
    private val service: ICaptchaService? by lazy(CaptchaServiceInitializer::findImplement)

    override fun isSupportCaptcha(callback: CaptchaSupportCallback) {
        isSupportCaptcha("", callback)
    }

    override fun isSupportCaptcha(countryCode: String, callback: CaptchaSupportCallback) {
        service?.isSupportCaptcha(countryCode, callback) ?: run {
            callback.onError("NOT IMPLEMENTATION", "NOT IMPLEMENTATION")
        }
    }

    override fun onDestroy() {
        service?.onDestroy()
    }

    override fun verifyCaptcha(activity: Activity, callback: VerifyCaptchaCallback) {
        service?.verifyCaptcha(activity, callback) ?: run {
            callback.onError("NOT IMPLEMENTATION", "NOT IMPLEMENTATION")
        }
    }
}
