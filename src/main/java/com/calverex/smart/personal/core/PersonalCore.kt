package com.calverex.smart.personal.core

import com.calverex.smart.android.common.utils.ThingUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.personal.core.config.UserAvatarMode
import com.calverex.smart.thingpackconfig.PackConfig

/**
 * The personal centre's switches and texts: each is the app package's config value of the same
 * name, else the bundled resource.
 */
object PersonalCore {
    private val app get() = MicroContext.getApplication()

    @JvmStatic
    val isShowAboutUs: Boolean
        get() = PackConfig.getBoolean("is_show_about_us", app.resources.getBoolean(R.bool.is_show_about_us))

    /** The maker's introduction page: the Chinese link in Chinese, the English one otherwise. */
    @JvmStatic
    val aboutUsUrl: String?
        get() = if (ThingUtil.isZh(app)) {
            PackConfig.getString("custom_manufactory_intro_link", app.getString(R.string.custom_manufactory_intro_link))
        } else {
            PackConfig.getString("custom_manufactory_intro_link_en", app.getString(R.string.custom_manufactory_intro_link_en))
        }

    @JvmStatic
    val isShowOpenSource: Boolean
        get() = PackConfig.getBoolean("need_open_source", app.resources.getBoolean(R.bool.need_open_source))

    @JvmStatic
    fun getCustomerServiceHotline(): String? {
        return PackConfig.getString("customer_service_hotline", app.getString(R.string.customer_service_hotline))
    }

    /** Whether the app looks for devices near the home screen. */
    @JvmStatic
    fun isOpenHomeDeviceDiscover(): Boolean {
        return PackConfig.getBoolean("is_open_home_device_discover", app.resources.getBoolean(R.bool.is_open_home_device_discover))
    }

    /** How the avatar may be changed: the app package's `user_avatar_mode` (a mode's name), else by picture. */
    @JvmStatic
    fun getUserAvatarMode(): UserAvatarMode {
        val mode = PackConfig.getString("user_avatar_mode", UserAvatarMode.TAKE_PHOTO.name)
        return UserAvatarMode.values().firstOrNull { it.name.equals(mode, true) } ?: UserAvatarMode.TAKE_PHOTO
    }

    /** A new holder of the account security page's cloud requests; its owner destroys it. */
    @JvmStatic
    fun newPersonalAccountCore(): PersonalAccountCore = PersonalAccountCore()
}
