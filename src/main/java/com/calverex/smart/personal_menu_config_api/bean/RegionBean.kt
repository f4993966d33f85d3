package com.calverex.smart.personal_menu_config_api.bean

/** The user's phone country code and the names of the countries that use it. */
data class RegionBean(val code: String, val name: String)
