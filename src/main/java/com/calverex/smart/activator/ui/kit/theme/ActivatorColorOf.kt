@file:JvmName("ActivatorColorOf")

package com.calverex.smart.activator.ui.kit.theme

import android.content.Context

/** The activator-theme colour of [context]; the form the pages call with the context given. */
fun getActivatorColor(context: Context): Int = context.getActivatorColor()

/** The activator-theme colour of [context] at the given alpha level (1 to 9). */
fun getActivatorColor(context: Context, alpha: Int): Int = context.getActivatorColor(alpha)

/** Whether the activator-theme colour of [context] is dark. */
fun isDarkActivatorColor(context: Context): Boolean = context.isDarkActivatorColor()
