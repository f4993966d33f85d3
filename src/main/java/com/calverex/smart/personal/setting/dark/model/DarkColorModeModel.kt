/*
 * Saves the chosen colour mode under one storage key and turns it into AppCompat's default night
 * mode for the whole app. Every setter goes through apply. It writes the mode first, then posts
 * setDefaultNightMode to the handler instead of calling it directly.
 */
package com.calverex.smart.personal.setting.dark.model

import android.app.Activity
import android.content.res.Configuration
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import com.calverex.smart.android.base.database.StorageHelper

/**
 * Keeps the chosen colour mode and applies it to the whole app through AppCompat's night mode,
 * on the presenter's handler.
 */
class DarkColorModeModel(
    private val activity: Activity,
    private val handler: Handler
) : IDarkColorModeModel {

    companion object {
        private const val KEY_APP_UI_MODE = "personal_app_ui_mode"
        const val MODE_DARK = 1
        const val MODE_NORMAL = 2
        const val MODE_FOLLOW_SYSTEM = 3
    }

    /**
     * Until a mode has been saved, this answers MODE_NORMAL.
     */
    override fun getAppUiMode(): Int = StorageHelper.getIntValue(KEY_APP_UI_MODE, MODE_NORMAL)

    override fun disableFollowSystem() {
        // The night bit of the activity's current configuration picks dark or normal. So turning
        // off follow-system keeps what the screen shows at that moment.
        val night = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        apply(if (night) MODE_DARK else MODE_NORMAL)
    }

    override fun enableFollowSystem() {
        apply(MODE_FOLLOW_SYSTEM)
    }

    override fun enableNormalMode() {
        apply(MODE_NORMAL)
    }

    override fun enableDarkMode() {
        apply(MODE_DARK)
    }

    private fun apply(mode: Int) {
        StorageHelper.setIntValue(KEY_APP_UI_MODE, mode)
        val nightMode = when (mode) {
            MODE_DARK -> AppCompatDelegate.MODE_NIGHT_YES
            MODE_FOLLOW_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            else -> AppCompatDelegate.MODE_NIGHT_NO
        }
        handler.post { AppCompatDelegate.setDefaultNightMode(nightMode) }
    }
}
