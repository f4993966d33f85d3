package com.calverex.smart.personal.core

import com.calverex.smart.api.MicroContext

object PersonalUtil {
    /** The version of the app kit that sends the request: the app's version name, empty when unknown. */
    @JvmStatic
    fun getKitVersion(): String {
        val app = MicroContext.getApplication()
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
