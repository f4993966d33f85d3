package com.base.module_common.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Tells whether the Alexa app is on the phone, so account linking can go app-to-app instead of
 * through the browser login page.
 */
object AlexaAppUtil {
    private const val ALEXA_PACKAGE = "com.amazon.dee.app"

    @JvmStatic
    fun isAlexaAppInstalled(context: Context?): Boolean {
        val packageManager = context?.packageManager ?: return false
        return try {
            packageManager.getPackageInfo(ALEXA_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
