package com.calverex.smart.personal.account.security.plug.util

import android.content.Context
import com.calverex.smart.theme.ThingTheme

/**
 * Background colour of the account and settings pages (theme colour B1); their system bars take it.
 */
fun getLoginColor(context: Context): Int {
    return ThingTheme.getColor(context, com.calverex.smart.theme.R.color.thing_theme_color_b1)
}

/**
 * Whether that background is dark, so the bars' icons must be light.
 */
fun isDarkColor(context: Context): Boolean {
    return ThingTheme.isDarkColor(getLoginColor(context))
}
