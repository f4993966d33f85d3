/*
 * Exposes the main colour slots M1 to M5_2 of one ThemeBean as colour ints and ColorTextBlender
 * wrappers for the mini app. Every getter resolves its slot through ThemeConfig.getThemeColor with
 * the bean passed at construction, on each call and without caching. The blender methods differ by
 * group: M1 through M4_2 build their ColorTextBlender from the ThemeType itself, while M5, M5_1
 * and M5_2 wrap the int their own getter resolves from this bean.
 */
package com.zenlanex.smart.gzlminiapp.core.theme

import com.calverex.smart.theme.config.ThemeConfig
import com.calverex.smart.theme.config.bean.ThemeBean
import com.calverex.smart.theme.config.type.ThemeType
import com.calverex.smart.theme.core.color.ColorTextBlender
import com.calverex.smart.theme.core.color.IColorMainBlender

/**
 * 小程序动态主题颜色吸附实现类
 */
class MiniAppColorMainBlender(private val themeBean: ThemeBean) : IColorMainBlender {

    /**
     * Hands the ThemeType to ColorTextBlender rather than calling getM1(), so this instance's
     * themeBean is not read here; the same holds for every blender method up to M4_2.
     */
    override fun M1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M1)
    }

    /**
     * Resolved from this instance's bean on each call, as are all getters in this class.
     */
    override fun getM1(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M1, themeBean)
    }

    override fun M1_1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M1_1)
    }

    override fun getM1_1(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M1_1, themeBean)
    }

    override fun M1_2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M1_2)
    }

    override fun getM1_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M1_2, themeBean)
    }

    override fun M2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M2)
    }

    override fun getM2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M2, themeBean)
    }

    override fun M2_1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M2_1)
    }

    override fun getM2_1(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M2_1, themeBean)
    }

    override fun M2_2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M2_2)
    }

    override fun getM2_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M2_2, themeBean)
    }

    override fun M3(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M3)
    }

    override fun getM3(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M3, themeBean)
    }

    override fun M3_1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M3_1)
    }

    override fun getM3_1(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M3_1, themeBean)
    }

    override fun M3_2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M3_2)
    }

    override fun getM3_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M3_2, themeBean)
    }

    override fun M4(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M4)
    }

    override fun getM4(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M4, themeBean)
    }

    override fun M4_1(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M4_1)
    }

    override fun getM4_1(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M4_1, themeBean)
    }

    override fun M4_2(): ColorTextBlender {
        return ColorTextBlender(ThemeType.M4_2)
    }

    override fun getM4_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M4_2, themeBean)
    }

    /**
     * From M5 onward the blender wraps the int from the matching getter, so it follows this
     * instance's bean.
     */
    override fun M5(): ColorTextBlender {
        return ColorTextBlender(getM5())
    }

    override fun getM5(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M5, themeBean)
    }

    override fun M5_1(): ColorTextBlender {
        return ColorTextBlender(getM5_1())
    }

    override fun getM5_1(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M5_1, themeBean)
    }

    override fun M5_2(): ColorTextBlender {
        return ColorTextBlender(getM5_2())
    }

    override fun getM5_2(): Int {
        return ThemeConfig.getThemeColor(ThemeType.M5_2, themeBean)
    }

    /**
     * Passes true as the second ColorTextBlender argument, which no other method here does; the
     * colour is used as given, with no bean lookup.
     */
    override fun CustomMRuleColor(color: Int): ColorTextBlender {
        return ColorTextBlender(color, true)
    }
}
