package com.calverex.smart.activator.ui.kit.utils

import android.content.Context

/** The width of the screen in pixels. */
fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/** The height of the screen in pixels. */
fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels
