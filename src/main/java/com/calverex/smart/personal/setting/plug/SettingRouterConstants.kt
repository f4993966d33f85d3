package com.calverex.smart.personal.setting.plug

import com.calverex.smart.api.router.UrlRouter

/**
 * Routes of the settings pages: the app's scheme and the page name.
 */
object SettingRouterConstants {
    @JvmStatic
    fun getUri(page: String): String {
        return UrlRouter.getScheme() + "://" + page
    }
}
