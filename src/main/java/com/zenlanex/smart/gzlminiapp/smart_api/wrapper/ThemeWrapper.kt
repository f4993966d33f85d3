/*
 * Default forwards of theme queries to the themeAdapter in MiniAppConfig.config, resolved at each
 * call and logged nowhere. Listener registration goes straight to the adapter, so it handles
 * duplicates and lifetime. The color getters return Int colors just as the adapter gives them.
 * getThemeConfigMap may return null.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.AlphaType
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IThemeAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnThemeChangeListener

interface ThemeWrapper : IThemeAdapter {
    override fun addOnThemeChangeListener(listener: OnThemeChangeListener) {
        MiniAppConfig.config.themeAdapter.addOnThemeChangeListener(listener)
    }

    /**
     * bgColor is passed through untouched, and the alpha comes back as a string in whatever form
     * the adapter formats it.
     */
    override fun getAlphaValueForConfigColorForRGBA(alphaType: AlphaType, bgColor: Int): String =
        MiniAppConfig.config.themeAdapter.getAlphaValueForConfigColorForRGBA(alphaType, bgColor)

    override fun getThemeConfigMap(): Map<String, Any>? = MiniAppConfig.config.themeAdapter.getThemeConfigMap()

    override fun isAppCurrentDark(): Boolean = MiniAppConfig.config.themeAdapter.isAppCurrentDark()

    override fun get_B1_Color(): Int = MiniAppConfig.config.themeAdapter.get_B1_Color()

    override fun get_B1_N1_Color(): Int = MiniAppConfig.config.themeAdapter.get_B1_N1_Color()

    override fun get_B1_N3_Color(): Int = MiniAppConfig.config.themeAdapter.get_B1_N3_Color()

    override fun get_B1_N7_Color(): Int = MiniAppConfig.config.themeAdapter.get_B1_N7_Color()

    override fun get_B4_Color(): Int = MiniAppConfig.config.themeAdapter.get_B4_Color()

    override fun get_B4_N1_Color(): Int = MiniAppConfig.config.themeAdapter.get_B4_N1_Color()

    override fun get_B4_N7_Color(): Int = MiniAppConfig.config.themeAdapter.get_B4_N7_Color()

    override fun isDarkColor(color: Int): Boolean = MiniAppConfig.config.themeAdapter.isDarkColor(color)
}
