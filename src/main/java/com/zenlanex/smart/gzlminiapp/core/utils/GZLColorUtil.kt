/*
 * Turns mini app colour text into Android "#AARRGGBB" strings. parseColor lowercases the text and
 * picks the hex, rgb or hsl parser or the named-colour table by its prefix. It resolves theme
 * variables through AppThemeUtil and parses their value again, and it turns any parsing exception
 * into the caller's default. parseColorInt and isLightColor turn the string back into an int, and
 * use black when nothing can be read.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.content.res.ColorStateList
import android.graphics.Color
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import java.util.Locale

/**
 * CSS colours as mini apps write them (#rgb, #rrggbb, #rrggbbaa, rgb()/rgba(), hsl()/hsla(),
 * named colours, and "--app-" theme variables) turned into Android "#AARRGGBB" strings.
 */
object GZLColorUtil {
    /**
     * Values are already in "#AARRGGBB" form and keys are lower case, to match the lowercased
     * input that parseColor looks up.
     */
    @JvmField
    val mapCSSNamedColors: Map<String, String> = mapOf(
        "black" to "#FF000000", "white" to "#FFFFFFFF", "red" to "#FFFF0000", "green" to "#FF008000",
        "blue" to "#FF0000FF", "yellow" to "#FFFFFF00", "cyan" to "#FF00FFFF", "aqua" to "#FF00FFFF",
        "magenta" to "#FFFF00FF", "fuchsia" to "#FFFF00FF", "gray" to "#FF808080", "grey" to "#FF808080",
        "silver" to "#FFC0C0C0", "maroon" to "#FF800000", "olive" to "#FF808000", "lime" to "#FF00FF00",
        "navy" to "#FF000080", "purple" to "#FF800080", "teal" to "#FF008080", "orange" to "#FFFFA500",
        "pink" to "#FFFFC0CB", "brown" to "#FFA52A2A", "gold" to "#FFFFD700", "transparent" to "#00000000"
    )

    /** Colours of a checkable item: the selected colour when checked, the normal one otherwise. */
    @JvmStatic
    fun getColorStateList(normalColor: Int, selectedColor: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(android.R.attr.state_selected), intArrayOf()),
        intArrayOf(selectedColor, selectedColor, normalColor)
    )

    /** Whether the text is a colour value rather than a keyword such as "white". */
    @JvmStatic
    fun isColor(color: String?): Boolean {
        val c = color?.trim()?.lowercase(Locale.getDefault()) ?: return false
        return c.startsWith("#") || c.startsWith("rgb") || c.startsWith("hsl") || c.startsWith("--app-")
    }

    @JvmStatic
    fun parseColor(themeId: String?, color: String?): String? = parseColor(themeId, color, null)

    /** The colour as "#AARRGGBB", or defaultColor when it is empty or can't be read. */
    @JvmStatic
    fun parseColor(themeId: String?, color: String?, defaultColor: String?): String? {
        if (color.isNullOrBlank()) return defaultColor
        val input = color.trim().lowercase(Locale.getDefault())
        if (input.startsWith("--app-")) {
            // The variable is looked up in its original case, and its value is parsed again, so a
            // variable may name a hex value, a named colour or another variable.
            val value = AppThemeUtil.getConfigValue(themeId, color.trim()) ?: return defaultColor
            return parseColor(themeId, value.toString(), defaultColor)
        }
        // Malformed numbers, missing arguments, non-hex digits and wrong hex lengths all throw
        // inside the parsers and end here as defaultColor.
        return try {
            when {
                input == "initial" -> "#FF000000"
                input.startsWith("#") -> parseHexColor(input)
                input.startsWith("rgb") -> parseRGBAColor(input)
                input.startsWith("hsl") -> parseHSLAColor(input)
                else -> mapCSSNamedColors[input] ?: defaultColor
            }
        } catch (e: Exception) {
            defaultColor
        }
    }

    @JvmStatic
    fun parseColorInt(themeId: String?, color: String?): Int =
        Color.parseColor(parseColor(themeId, color, "#FF000000") ?: "#FF000000")

    /** "#rgb", "#rrggbb" or CSS "#rrggbbaa" as Android "#AARRGGBB". */
    @JvmStatic
    fun parseHexColor(color: String): String {
        val hex = color.trim().removePrefix("#")
        require(hex.all { Character.digit(it, 16) >= 0 }) { "bad colour $color" }
        return when (hex.length) {
            3 -> "#FF" + hex.map { "$it$it" }.joinToString("")
            // The CSS alpha digit moves to the front: "#1234" becomes "#44112233", and likewise
            // "#11223380" becomes "#80112233".
            4 -> "#" + "${hex[3]}${hex[3]}" + hex.substring(0, 3).map { "$it$it" }.joinToString("")
            6 -> "#FF$hex"
            8 -> "#" + hex.substring(6, 8) + hex.substring(0, 6)
            else -> throw IllegalArgumentException("bad colour $color")
        }.uppercase(Locale.ROOT)
    }

    private fun args(color: String): List<String> =
        color.substringAfter('(').substringBefore(')').split(',').map { it.trim() }

    /**
     * A missing fourth argument means opaque; "0.5" and "50%" both give 0.5 * 255 + 0.5 = 128, and
     * values outside 0 to 1 are clamped.
     */
    private fun alpha(value: String?): Int {
        if (value == null) return 255
        val a = if (value.endsWith("%")) value.dropLast(1).toFloat() / 100f else value.toFloat()
        return (a.coerceIn(0f, 1f) * 255 + 0.5f).toInt()
    }

    @JvmStatic
    fun parseRGBAColor(color: String): String {
        val p = args(color)
        // Percent channels are scaled by 2.55 and rounded, so "50%" gives 128; plain numbers are
        // truncated. Both are clamped, so 300 becomes 255, and fewer than three arguments throw
        // IndexOutOfBoundsException.
        val rgb = p.take(3).map { v ->
            if (v.endsWith("%")) (v.dropLast(1).toFloat() * 2.55f + 0.5f).toInt() else v.toFloat().toInt()
        }.map { it.coerceIn(0, 255) }
        return toHexColor(Color.argb(alpha(p.getOrNull(3)), rgb[0], rgb[1], rgb[2]))
    }

    @JvmStatic
    fun parseHSLAColor(color: String): String {
        val p = args(color)
        val hsl = floatArrayOf(
            p[0].removeSuffix("deg").toFloat(),
            p[1].removeSuffix("%").toFloat() / 100f,
            p[2].removeSuffix("%").toFloat() / 100f
        )
        // HSL to RGB through chroma c, a 60-degree sector h, a second component x and an offset m.
        // For hsl(120, 100%, 50%): c = 1, h = 2, x = 0 and m = 0, which gives (0, 1, 0), that is
        // "#FF00FF00".
        val c = (1 - Math.abs(2 * hsl[2] - 1)) * hsl[1]
        // Adding 360 before the second modulo brings negative hues into range, so -60 becomes 300,
        // which is sector 5.
        val h = ((hsl[0] % 360) + 360) % 360 / 60f
        val x = c * (1 - Math.abs(h % 2 - 1))
        val m = hsl[2] - c / 2
        val (r, g, b) = when (h.toInt()) {
            0 -> Triple(c, x, 0f); 1 -> Triple(x, c, 0f); 2 -> Triple(0f, c, x)
            3 -> Triple(0f, x, c); 4 -> Triple(x, 0f, c); else -> Triple(c, 0f, x)
        }
        fun ch(v: Float) = ((v + m) * 255 + 0.5f).toInt().coerceIn(0, 255)
        return toHexColor(Color.argb(alpha(p.getOrNull(3)), ch(r), ch(g), ch(b)))
    }

    /**
     * %08X prints the int as eight unsigned hex digits, so an opaque colour, whose int is
     * negative, still gives "#FF...".
     */
    @JvmStatic
    fun toHexColor(color: Int): String = String.format(Locale.ROOT, "#%08X", color)

    /** Whether the colour is light (so text on it should be dark). */
    @JvmStatic
    fun isLightColor(themeId: String?, color: String?): Boolean {
        val c = Color.parseColor(parseColor(themeId, color, "#FF000000") ?: return false)
        // Weighted luma on a 0 to 255 scale: white gives 255 and is light, while grey #808080
        // gives 128 and is dark.
        val luminance = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)
        return luminance >= 186
    }
}
