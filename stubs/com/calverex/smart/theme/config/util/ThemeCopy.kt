// Stand-in for the device SDK's theme copy helper: a new list with the same items.
@file:JvmName("ThemeCopy")
package com.calverex.smart.theme.config.util

fun <T> List<T>?.deepCopy(): ArrayList<T>? = this?.let { ArrayList(it) }
