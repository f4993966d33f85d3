/*
 * Adapts the mini app's theme interface onto a background blender and a main blender supplied by
 * the caller, plus a mode number that decides dark mode. Colour getters read the background
 * blender directly, while the config map and alpha mapping go through a ThemeAdapterUtils created
 * lazily from both blenders on first use.
 */
package com.zenlanex.smart.gzlminiapp.core.theme

import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.AlphaType
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IThemeAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnThemeChangeListener
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.config.ThemeConfig

/**
 * 小程序皮肤配置适配（标准适配）
 */
class MiniThemeAdapter : IThemeAdapter {

    private lateinit var backgroundColorBlender: MiniAppColorBackgroundBlender

    private lateinit var mainColorBlender: MiniAppColorMainBlender

    /**
     * 1=固定暗黑；3=跟随 App 当前暗黑状态；其他=非暗黑
     */
    private val modeType: Int

    /**
     * Created on first use, which can only happen after the constructor has set both lateinit
     * blenders, so it always receives initialised values.
     */
    private val utils: ThemeAdapterUtils by lazy {
        ThemeAdapterUtils(backgroundColorBlender, mainColorBlender)
    }

    constructor(
        modeType: Int,
        backgroundColorBlender: MiniAppColorBackgroundBlender,
        mainColorBlender: MiniAppColorMainBlender
    ) {
        this.modeType = modeType
        this.backgroundColorBlender = backgroundColorBlender
        this.mainColorBlender = mainColorBlender
    }

    override fun addOnThemeChangeListener(listener: OnThemeChangeListener) {
    }

    /**
     * The AlphaType is first mapped to a theme type by utils, then ThemeConfig turns that type and
     * bgColor into a CSS RGBA string.
     */
    override fun getAlphaValueForConfigColorForRGBA(alphaType: AlphaType, bgColor: Int): String {
        return ThemeConfig.getThemeForegroundColorRGBAForCSS(utils.mapAlphaTypeToThemeType(alphaType), bgColor)
    }

    fun getMiniAppThemeType(): Int {
        return modeType
    }

    override fun getThemeConfigMap(): Map<String, Any>? {
        return utils.getConfigMap()
    }

    /**
     * Example: modeType 3 defers to GZLWrapper on each call, so the answer follows the app; 2 or 0
     * always give false.
     */
    override fun isAppCurrentDark(): Boolean {
        return when (modeType) {
            1 -> true
            3 -> GZLWrapper.isAppCurrentDark()
            else -> false
        }
    }

    override fun get_B1_Color(): Int {
        return backgroundColorBlender.getB1()
    }

    /**
     * Builds a fresh blender from B1 on each call and reads its n1 field; the N3, N7 and B4
     * variants below do the same.
     */
    override fun get_B1_N1_Color(): Int {
        return backgroundColorBlender.B1().n1
    }

    override fun get_B1_N3_Color(): Int {
        return backgroundColorBlender.B1().n3
    }

    override fun get_B1_N7_Color(): Int {
        return backgroundColorBlender.B1().n7
    }

    override fun get_B4_Color(): Int {
        return backgroundColorBlender.getB4()
    }

    override fun get_B4_N1_Color(): Int {
        return backgroundColorBlender.B4().n1
    }

    override fun get_B4_N7_Color(): Int {
        return backgroundColorBlender.B4().n7
    }

    override fun isDarkColor(color: Int): Boolean {
        return ThingTheme.isDarkColor(color)
    }
}
