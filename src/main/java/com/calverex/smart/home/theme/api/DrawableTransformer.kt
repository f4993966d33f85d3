package com.calverex.smart.home.theme.api

import android.graphics.drawable.Drawable

/**
 * One step that adapts a home drawable to the current theme, the style of the place it is shown
 * in and dark mode. Returns the drawable to show (null when there is none).
 */
interface DrawableTransformer {
    fun transform(theme: HomeTheme?, style: Int, dark: Boolean, data: Drawable?): Drawable?
}
