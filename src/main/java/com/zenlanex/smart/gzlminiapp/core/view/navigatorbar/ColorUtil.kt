package com.zenlanex.smart.gzlminiapp.core.view.navigatorbar

import android.graphics.Color

/** Colour helpers of the navigation bar: channels of a colour, parsing and lightness. */
object ColorUtil {
    @JvmStatic
    fun red(color: Int): Int = Color.red(color)

    @JvmStatic
    fun green(color: Int): Int = Color.green(color)

    @JvmStatic
    fun blue(color: Int): Int = Color.blue(color)

    /** The colour of a "#..." text, white when it can't be read. */
    @JvmStatic
    fun parseColor(color: String?): Int = try {
        Color.parseColor(color)
    } catch (e: Exception) {
        Color.WHITE
    }

    /** Whether the colour is light, so that dark content reads on it. */
    @JvmStatic
    fun isLightColor(color: Int): Boolean =
        0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) >= 186
}
