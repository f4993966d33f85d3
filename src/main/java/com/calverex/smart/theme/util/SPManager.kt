package com.calverex.smart.theme.util

import android.content.Context

/**
 * Keeps the theme module's small settings in its own SharedPreferences file.
 */
internal object SPManager {
    private const val SP_NAME = "thing_theme"

    fun putInt(context: Context, key: String, value: Int) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }

    fun getInt(context: Context, key: String, defaultValue: Int): Int {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue)
    }
}
