/*
 * Told whether the app switched to dark mode; registered through IThemeAdapter.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

interface OnThemeChangeListener {
    fun onUiModeChanged(isDark: Boolean)
}
