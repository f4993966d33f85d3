package com.calverex.smart.home.theme.api

/**
 * The theme state of the home page: the theme in use, the tab shown and the opacity each tab
 * asks for in place of the theme's.
 */
class ThemeDataHolder {

    var homeTheme: HomeTheme? = null

    var currentTab: String? = null

    private val tabAlphas = mutableMapOf<String, Float>()

    fun setTabAlpha(tab: String, alpha: Float?) {
        if (alpha == null) tabAlphas.remove(tab) else tabAlphas[tab] = alpha
    }

    /** The opacity [tab] asks for, or null when it takes the theme's. */
    fun getTabAlpha(tab: String): Float? = tabAlphas[tab]
}
