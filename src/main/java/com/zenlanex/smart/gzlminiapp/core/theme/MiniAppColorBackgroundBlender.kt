/*
 * Resolves the background colour slots and custom colours of one ThemeBean into colour ints and
 * ColorTextBlender wrappers for the mini app. The bean is fixed at construction. Each B-slot
 * getter asks ThemeConfig.getThemeColor for its slot on every call, and the matching blender
 * method wraps that int. Custom colours go through ThemeColorTransformer.getColorByKey, either one
 * key at a time or as two maps built lazily from the bean's customColors keys on first use.
 */
package com.zenlanex.smart.gzlminiapp.core.theme

import com.calverex.smart.theme.config.ThemeConfig
import com.calverex.smart.theme.config.bean.ThemeBean
import com.calverex.smart.theme.config.core.ThemeColorTransformer
import com.calverex.smart.theme.config.type.ThemeType
import com.calverex.smart.theme.core.color.ColorTextBlender
import com.calverex.smart.theme.core.color.IColorBackgroundBlender

/**
 * 小程序动态主题颜色吸附实现类
 */
class MiniAppColorBackgroundBlender : IColorBackgroundBlender {

    /**
     * Set only in the constructor, so every lookup below reads the same bean for the lifetime of
     * this instance.
     */
    private lateinit var themeBean: ThemeBean

    constructor(themeBean: ThemeBean) {
        this.themeBean = themeBean
    }

    /**
     * Built once on first access and then cached, so keys added to customColors afterwards never
     * appear; keys are lowercased, and two keys differing only in case keep whichever was iterated
     * last.
     */
    private val customColorColorTextBlenderMap: Map<String, ColorTextBlender> by lazy {
        val result = mutableMapOf<String, ColorTextBlender>()
        // A null customColors leaves the map empty; each value is resolved with the original-case
        // key while the map key is lowercased, e.g. "Brand" is stored under "brand".
        themeBean.customColors?.forEach { key, _ ->
            result[key.lowercase()] = CustomColorByKey(key)
        }
        result
    }

    /**
     * Same keys and caching rules as the blender map, but holding the colour ints resolved by the
     * single-argument GetCustomColorByKeyColor.
     */
    private val customColorColorIntMap: Map<String, Int> by lazy {
        val result = mutableMapOf<String, Int>()
        themeBean.customColors?.forEach { key, _ ->
            result[key.lowercase()] = GetCustomColorByKeyColor(key)
        }
        result
    }

    override fun CustomColorByKey(key: String): ColorTextBlender {
        // The fallback argument is chosen by comparing this bean with
        // ThemeConfig.getLightThemeBean() using equals: 0xFFFFFF when they match, otherwise 0.
        val color = ThemeColorTransformer.getColorByKey(
            key,
            themeBean,
            if (themeBean == ThemeConfig.getLightThemeBean()) 0xFFFFFF else 0
        )
        return ColorTextBlender(color)
    }

    override fun GetCustomColorByKeyColor(key: String): Int {
        return ThemeColorTransformer.getColorByKey(
            key,
            themeBean,
            if (themeBean == ThemeConfig.getLightThemeBean()) 0xFFFFFF else 0
        )
    }

    /**
     * Unlike the single-argument form, the caller supplies the fallback, so the light-bean
     * comparison is skipped.
     */
    override fun GetCustomColorByKeyColor(key: String, defaultColor: Int): Int {
        return ThemeColorTransformer.getColorByKey(key, themeBean, defaultColor)
    }

    override fun CustomColorByKey(key: String, defaultColor: Int): ColorTextBlender {
        val color = ThemeColorTransformer.getColorByKey(key, themeBean, defaultColor)
        return ColorTextBlender(color)
    }

    /**
     * Returns the cached map itself, so the first call pays for resolving every custom key.
     */
    override fun AllCustomColorUseColorInt(): Map<String, Int> {
        return customColorColorIntMap
    }

    override fun AllCustomColorUseColorTextBlender(): Map<String, ColorTextBlender> {
        return customColorColorTextBlenderMap
    }

    override fun B1(): ColorTextBlender {
        return ColorTextBlender(getB1())
    }

    /**
     * Not cached: each call queries ThemeConfig again, so B1() and getB1() reflect whatever
     * ThemeConfig returns at call time; every B-slot pair below works the same way.
     */
    override fun getB1(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B1, themeBean)
    }

    override fun B1_2(): ColorTextBlender {
        return ColorTextBlender(getB1_2())
    }

    override fun getB1_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B1_2, themeBean)
    }

    override fun B2(): ColorTextBlender {
        return ColorTextBlender(getB2())
    }

    override fun getB2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B2, themeBean)
    }

    override fun B2_2(): ColorTextBlender {
        return ColorTextBlender(getB2_2())
    }

    override fun getB2_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B2_2, themeBean)
    }

    override fun B3(): ColorTextBlender {
        return ColorTextBlender(getB3())
    }

    override fun getB3(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B3, themeBean)
    }

    override fun B3_2(): ColorTextBlender {
        return ColorTextBlender(getB3_2())
    }

    override fun getB3_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B3_2, themeBean)
    }

    override fun B4(): ColorTextBlender {
        return ColorTextBlender(getB4())
    }

    override fun getB4(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B4, themeBean)
    }

    override fun B4_2(): ColorTextBlender {
        return ColorTextBlender(getB4_2())
    }

    override fun getB4_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B4_2, themeBean)
    }

    override fun B5(): ColorTextBlender {
        return ColorTextBlender(getB5())
    }

    override fun getB5(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B5, themeBean)
    }

    override fun B5_2(): ColorTextBlender {
        return ColorTextBlender(getB5_2())
    }

    override fun getB5_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B5_2, themeBean)
    }

    override fun B6(): ColorTextBlender {
        return ColorTextBlender(getB6())
    }

    override fun getB6(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B6, themeBean)
    }

    override fun B6_2(): ColorTextBlender {
        return ColorTextBlender(getB6_2())
    }

    override fun getB6_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.B6_2, themeBean)
    }

    /**
     * Wraps the given int directly without consulting the bean.
     */
    override fun CustomColor(color: Int): ColorTextBlender {
        return ColorTextBlender(color)
    }
}
