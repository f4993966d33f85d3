package com.calverex.smart.activator.ui.kit.extension

import android.content.Context

/** The string resource's text in the given context. */
fun res2String(resId: Int, context: Context): String = context.getString(resId)
