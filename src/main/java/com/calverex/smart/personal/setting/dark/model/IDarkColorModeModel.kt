package com.calverex.smart.personal.setting.dark.model

/**
 * The app's colour mode: 1 dark, 2 light, 3 follows the system. disableFollowSystem leaves the
 * system's mode for the one the app shows now.
 */
interface IDarkColorModeModel {
    fun getAppUiMode(): Int
    fun disableFollowSystem()
    fun enableFollowSystem()
    fun enableNormalMode()
    fun enableDarkMode()
}
