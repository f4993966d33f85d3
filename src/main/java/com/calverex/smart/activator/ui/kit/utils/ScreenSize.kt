package com.calverex.smart.activator.ui.kit.utils

import android.content.Context

/** The height of the screen in pixels. */
fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
