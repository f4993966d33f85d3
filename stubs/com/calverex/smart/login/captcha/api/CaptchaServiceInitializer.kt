// Stand-in for the sign-in SDK's captcha service lookup: no captcha provider is part of this build, so none is found.
package com.calverex.smart.login.captcha.api

object CaptchaServiceInitializer {
    fun findImplement(): ICaptchaService? = null
}
