package com.ralbenia.intelligent.utils

import android.content.pm.PackageManager
import com.base.baseus.base.application.BaseApplication

/**
 * Whether another app is installed on this phone, by its package name.
 */
object AppInstalledUtil {

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean {
        val context = BaseApplication.getAppContext() ?: return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
