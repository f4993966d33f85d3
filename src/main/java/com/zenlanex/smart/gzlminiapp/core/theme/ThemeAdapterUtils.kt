/*
 * Turns the current theme into a flat map of CSS custom properties for a mini app, with every key
 * prefixed by head. Colors become rgba() strings through c, and dimensions become px strings read
 * from ThingTheme. getConfigMap drives the whole path: it starts from the base colors of the two
 * blenders, adds nine N-level shades for each blender entry, then the custom colors, then the
 * dimension groups. Nothing is cached, so each call reads the blenders and ThingTheme afresh and
 * builds a new map. mapAlphaTypeToThemeType is a separate conversion between enums by name.
 */
package com.zenlanex.smart.gzlminiapp.core.theme

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.AlphaType
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.config.type.DimenType
import com.calverex.smart.theme.config.type.ThemeType
import com.calverex.smart.theme.config.util.ColorUtil
import com.calverex.smart.theme.core.color.ColorTextBlender
import java.util.HashMap

/**
 * The two blenders supply every color value; the background one also supplies the custom colors,
 * both as blenders and as raw ints.
 */
internal class ThemeAdapterUtils(
    private val backgroundColorBlender:MiniAppColorBackgroundBlender,private val mainColorBlender:MiniAppColorMainBlender
) {
    /**
     * Prefix for every key this class produces, so C1 is published as --app-C1.
     */
    private val head = "--app-"

    //影响c的变量
    private fun getCMap(): Map<String, Any> {
        val types = listOf(
            DimenType.C1,
            DimenType.C1_1,
            DimenType.C1_2,
            DimenType.C1_3,

            DimenType.C2,
            DimenType.C2_2,
            DimenType.C2_3,

            DimenType.C3_1,
            DimenType.C3_2,
            DimenType.C3_3,
            DimenType.C3_4,
        )
        val cMap = HashMap<String, Any>()
        for (dimenType in types) {
            val dimen = ThingTheme.getDimen(dimenType)
            // The key is the prefix plus the constant's name with underscores kept, e.g.
            // --app-C1_2; the dimen is stringified as returned, so a Float 12.0 yields 12.0px.
            cMap[head + dimenType.name] = "${dimen}px"
        }
        return cMap
    }

    //影响ic的变量
    private fun getICMap(): Map<String, Any> {
        val types = listOf(
            DimenType.IC1,
            DimenType.IC2,
            DimenType.IC3,
            DimenType.IC4,
            DimenType.IC5,
            DimenType.IC6,
        )
        val iCoMap = HashMap<String, Any>()
        for (dimenType in types) {
            val dimen = ThingTheme.getDimen(dimenType)
            // Same key and px format as getCMap, giving --app-IC1 through --app-IC6.
            iCoMap[head + dimenType.name] = "${dimen}px"
        }
        return iCoMap
    }

    //影响i的变量
    private fun getIMap(): Map<String, Any> {
        val types = listOf(
            DimenType.I1,
            DimenType.I2,
            DimenType.I3,
            DimenType.I4,
            DimenType.I5,
            DimenType.I6,
            DimenType.I7,
        )
        val iMap = HashMap<String, Any>()
        for (dimenType in types) {
            val dimen = ThingTheme.getDimen(dimenType)
            iMap[head + dimenType.name] = "${dimen}px"
        }
        return iMap
    }

    //影响p的熟悉
    private fun getPMap(): Map<String, Any> {
        val types = listOf(
            DimenType.P0,
            DimenType.P1,
            DimenType.P2,
            DimenType.P3,
            DimenType.P4,
            DimenType.P5,
            DimenType.P6,
            DimenType.P7,
            DimenType.P8,
            DimenType.P9,
        )
        val pMap = HashMap<String, Any>()
        for (dimenType in types) {
            val dimen = ThingTheme.getDimen(dimenType)
            // P0 is included, so this group yields ten keys, --app-P0 to --app-P9.
            pMap[head + dimenType.name] = "${dimen}px"
        }
        return pMap
    }

    //影响t的熟悉
    private fun getTMap(): Map<String, Any> {
        // Text styles are looked up by string rather than by DimenType, with three values per
        // style.
        val types = listOf(
            "T1", "T2", "T3", "T4", "T5", "T6", "T7", "T8", "T9", "T10", "T11", "T12", "T13"
        )
        val tMap = HashMap<String, Any>()
        for (t in types) {
            // For T3 this writes --app-T3-f, --app-T3-p and --app-T3-h from getDimen("T3.f"),
            // "T3.p" and "T3.h"; the 13 styles give 39 keys.
            tMap[head + t + "-f"] = "${ThingTheme.getDimen("$t.f")}px"
            tMap[head + t + "-p"] = "${ThingTheme.getDimen("$t.p")}px"
            tMap[head + t + "-h"] = "${ThingTheme.getDimen("$t.h")}px"
        }
        return tMap
    }

    /**
     * Maps short names to the blenders that derive the shade levels; 12 background entries and 15
     * main entries are fixed.
     */
    private fun initTypeMap(): MutableMap<String, ColorTextBlender> {
        val map = mutableMapOf<String, ColorTextBlender>(
            "B1" to backgroundColorBlender.B1(),
            "B1_2" to backgroundColorBlender.B1_2(),
            "B2" to backgroundColorBlender.B2(),
            "B2_2" to backgroundColorBlender.B2_2(),
            "B3" to backgroundColorBlender.B3(),
            "B3_2" to backgroundColorBlender.B3_2(),
            "B4" to backgroundColorBlender.B4(),
            "B4_2" to backgroundColorBlender.B4_2(),
            "B5" to backgroundColorBlender.B5(),
            "B5_2" to backgroundColorBlender.B5_2(),
            "B6" to backgroundColorBlender.B6(),
            "B6_2" to backgroundColorBlender.B6_2(),

            "M1" to mainColorBlender.M1(),
            "M1_1" to mainColorBlender.M1_1(),
            "M1_2" to mainColorBlender.M1_2(),

            "M2" to mainColorBlender.M2(),
            "M2_1" to mainColorBlender.M2_1(),
            "M2_2" to mainColorBlender.M2_2(),

            "M3" to mainColorBlender.M3(),
            "M3_1" to mainColorBlender.M3_1(),
            "M3_2" to mainColorBlender.M3_2(),

            "M4" to mainColorBlender.M4(),
            "M4_1" to mainColorBlender.M4_1(),
            "M4_2" to mainColorBlender.M4_2(),

            "M5" to mainColorBlender.M5(),
            "M5_1" to mainColorBlender.M5_1(),
            "M5_2" to mainColorBlender.M5_2(),
        )
        // Custom entries are added last, so one whose key equals a fixed name replaces that fixed
        // blender.
        val customColorMap = backgroundColorBlender.AllCustomColorUseColorTextBlender()
        for (entry in customColorMap) {
            map[entry.key] = entry.value
        }
        return map
    }

    /**
     * Base colors under the same names as initTypeMap, already prefixed and formatted; the map is
     * returned mutable because getConfigMap adds all further keys into it.
     */
    private fun initTypeMapValue(): MutableMap<String, Any> {
        return mutableMapOf(
            head + "B1" to c(backgroundColorBlender.b1),
            head + "B1_2" to c(backgroundColorBlender.b1_2),
            head + "B2" to c(backgroundColorBlender.b2),
            head + "B2_2" to c(backgroundColorBlender.b2_2),
            head + "B3" to c(backgroundColorBlender.b3),
            head + "B3_2" to c(backgroundColorBlender.b3_2),
            head + "B4" to c(backgroundColorBlender.b4),
            head + "B4_2" to c(backgroundColorBlender.b4_2),
            head + "B5" to c(backgroundColorBlender.b5),
            head + "B5_2" to c(backgroundColorBlender.b5_2),
            head + "B6" to c(backgroundColorBlender.b6),
            head + "B6_2" to c(backgroundColorBlender.b6_2),

            head + "M1" to c(mainColorBlender.m1),
            head + "M1_1" to c(mainColorBlender.m1_1),
            head + "M1_2" to c(mainColorBlender.m1_2),

            head + "M2" to c(mainColorBlender.m2),
            head + "M2_1" to c(mainColorBlender.m2_1),
            head + "M2_2" to c(mainColorBlender.m2_2),

            head + "M3" to c(mainColorBlender.m3),
            head + "M3_1" to c(mainColorBlender.m3_1),
            head + "M3_2" to c(mainColorBlender.m3_2),

            head + "M4" to c(mainColorBlender.m4),
            head + "M4_1" to c(mainColorBlender.m4_1),
            head + "M4_2" to c(mainColorBlender.m4_2),

            head + "M5" to c(mainColorBlender.m5),
            head + "M5_1" to c(mainColorBlender.m5_1),
            head + "M5_2" to c(mainColorBlender.m5_2),
        )
    }

    // Formats a color int as a CSS rgba() string
    fun c(color: Int): String {
        val r = ColorUtil.red(color)
        val g = ColorUtil.green(color)
        val b = ColorUtil.blue(color)
        val a = ColorUtil.alpha(color)
        // Alpha is scaled to 0..1 as a Float: 255 gives 1.0 and 128 gives 0.5019608, so opaque red
        // becomes rgba(255,0,0,1.0).
        val alpha = a / 255f
        return "rgba($r,$g,$b,$alpha)"
    }


    //获取app config
    fun getConfigMap(): Map<String, Any>? {
        val configMap = initTypeMapValue()

        val typeMap = initTypeMap()


        // Each blender contributes nine keys, e.g. --app-B1-N1 to --app-B1-N9, so the 27 fixed
        // entries alone add 243 shade keys.
        for (entry in typeMap) {

            configMap[head + entry.key + "-N1"] = c(entry.value.getN1())
            configMap[head + entry.key + "-N2"] = c(entry.value.getN2())
            configMap[head + entry.key + "-N3"] = c(entry.value.getN3())
            configMap[head + entry.key + "-N4"] = c(entry.value.getN4())
            configMap[head + entry.key + "-N5"] = c(entry.value.getN5())
            configMap[head + entry.key + "-N6"] = c(entry.value.getN6())
            configMap[head + entry.key + "-N7"] = c(entry.value.getN7())
            configMap[head + entry.key + "-N8"] = c(entry.value.getN8())
            configMap[head + entry.key + "-N9"] = c(entry.value.getN9())
        }
        val customColorMap = backgroundColorBlender.AllCustomColorUseColorInt()

        // Raw custom colors use the lowercased key, e.g. Brand becomes --app-brand, while the
        // shade keys above keep the original case; each value must be an Int or the cast throws
        // ClassCastException.
        for (entry in customColorMap) {
            configMap[head + entry.key.lowercase()] =
                c(entry.value as Int)
        }

        // The dimension groups are merged last; on a key clash the later put wins, so this order
        // decides which value survives.
        configMap += getCMap()
        configMap += getIMap()
        configMap += getPMap()
        configMap += getTMap()
        configMap += getICMap()
        // Declared nullable, but this path always returns the built map.
        return configMap
    }


    fun mapAlphaTypeToThemeType(alphaType: AlphaType): ThemeType {
        // Matches by constant name only; an AlphaType name with no matching ThemeType constant
        // makes valueOf throw, and that case falls back to N1.
        return try {
            ThemeType.valueOf(alphaType.name)
        } catch (e: IllegalArgumentException) {
            ThemeType.N1
        }
    }
}
