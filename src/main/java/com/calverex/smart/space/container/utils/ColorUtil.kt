/*
 * Converts a hex color string to an Android color int and returns the default when the string is
 * empty or cannot be parsed.
 */
package com.calverex.smart.space.container.utils

import android.graphics.Color

object ColorUtil {
    fun hexStringToColor(colorHex: String?, defaultColor: Int = Color.WHITE): Int {
        if (colorHex?.isEmpty() == true) {
            return defaultColor
        }
        return try {
            if (colorHex?.startsWith("0x") == true)
                // Adds full alpha, so "0x00FF00" becomes "#FF00FF00", an opaque green.
                Color.parseColor(colorHex.replace("0x", "#FF"))
            else
                Color.parseColor(if (colorHex?.startsWith("#") == true) colorHex else "#$colorHex")
        } catch (e: Exception) {
            defaultColor
        }
    }
}
