/*
 * The host's theme colours, alpha levels and dark mode. In this app, MiniAppHostConfig uses the
 * adapter from AppThemeUtil.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

interface IThemeAdapter {
    /**
     * Listeners hear of dark mode switches through onUiModeChanged.
     */
    fun addOnThemeChangeListener(listener: OnThemeChangeListener)

    fun getAlphaValueForConfigColorForRGBA(alphaType: AlphaType, bgColor: Int): String

    fun getThemeConfigMap(): Map<String, Any>?

    fun isAppCurrentDark(): Boolean

    fun get_B1_Color(): Int

    fun get_B1_N1_Color(): Int

    fun get_B1_N3_Color(): Int

    fun get_B1_N7_Color(): Int

    fun get_B4_Color(): Int

    fun get_B4_N1_Color(): Int

    fun get_B4_N7_Color(): Int

    fun isDarkColor(color: Int): Boolean
}
