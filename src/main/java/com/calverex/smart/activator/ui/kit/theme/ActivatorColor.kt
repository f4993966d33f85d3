/*
 * Resolves activator theme colors from resources through ContextCompat: the base activator color,
 * one of nine numbered variants of it, or one of nine numbered B3 variants. The numbered lookups
 * map a level from 1 to 9 to a fixed resource and reject any other level. The darkness check
 * passes the base color to ThingTheme.isDarkColor.
 */
package com.calverex.smart.activator.ui.kit.theme

import android.content.Context
import androidx.core.content.ContextCompat
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.theme.ThingTheme

/**
 * Get the Color of the activator-theme
 */
fun Context.getActivatorColor(): Int =
    ContextCompat.getColor(this, R.color.thing_theme_color_b_activator)

/**
 * Get the Color of the activator-theme which has alpha
 */
fun Context.getActivatorColor(alpha: Int): Int {
    // Only levels 1 through 9 map to a resource; for example alpha 3 selects the n3 color, while
    // 0, 10 or any negative value reaches the else branch.
    val alphaColor = when (alpha) {
        1 -> R.color.thing_theme_color_b_activator_n1
        2 -> R.color.thing_theme_color_b_activator_n2
        3 -> R.color.thing_theme_color_b_activator_n3
        4 -> R.color.thing_theme_color_b_activator_n4
        5 -> R.color.thing_theme_color_b_activator_n5
        6 -> R.color.thing_theme_color_b_activator_n6
        7 -> R.color.thing_theme_color_b_activator_n7
        8 -> R.color.thing_theme_color_b_activator_n8
        9 -> R.color.thing_theme_color_b_activator_n9
        else -> {
            // An out-of-range level throws IllegalArgumentException rather than falling back to
            // the base color, so callers must keep alpha within 1..9.
            throw IllegalArgumentException("unknown color")
        }
    }

    return ContextCompat.getColor(this, alphaColor)
}

/**
 * Get the ActivatorColorB3
 */
fun Context.getActivatorColorB3(alpha: Int): Int {
    // Uses the same 1..9 mapping as getActivatorColor(alpha), but reads the theme module's R class
    // instead of this kit's R.
    val alphaColor = when (alpha) {
        1 -> com.calverex.smart.theme.R.color.thing_theme_color_b3_n1
        2 -> com.calverex.smart.theme.R.color.thing_theme_color_b3_n2
        3 -> com.calverex.smart.theme.R.color.thing_theme_color_b3_n3
        4 -> com.calverex.smart.theme.R.color.thing_theme_color_b3_n4
        5 -> com.calverex.smart.theme.R.color.thing_theme_color_b3_n5
        6 -> com.calverex.smart.theme.R.color.thing_theme_color_b3_n6
        7 -> com.calverex.smart.theme.R.color.thing_theme_color_b3_n7
        8 -> com.calverex.smart.theme.R.color.thing_theme_color_b3_n8
        9 -> com.calverex.smart.theme.R.color.thing_theme_color_b3_n9
        else -> {
            throw IllegalArgumentException("unknown color")
        }
    }

    return ContextCompat.getColor(this, alphaColor)
}

/**
 * Determine whether activator-theme's color is dark
 */
fun Context.isDarkActivatorColor(): Boolean =
    ThingTheme.isDarkColor(getActivatorColor())
