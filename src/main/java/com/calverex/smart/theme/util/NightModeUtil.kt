/*
 * Keeps the app's day/night choice (1 night, 3 follow-system, 2 or any other value day) in step
 * with AppCompat, ThemeConfig, the application Resources and a saved preference. setAppNightMode
 * applies and broadcasts a choice, and onConfigurationChanged reacts to system switches. Both
 * change only the night bits of the Resources uiMode. globalConfig caches the system's own uiMode
 * so isSystemNightYesMode still sees the real system state after the Resources are forced.
 * initialGlobalConf copies the current Resources, so the cache holds the system value only if it
 * runs before any forcing.
 */
package com.calverex.smart.theme.util

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics

import androidx.appcompat.app.AppCompatDelegate

import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.theme.config.ThemeConfig
import com.calverex.smart.thingpackconfig.PackConfig

object NightModeUtil {
    const val SP_KEY_THING_THEME_CURRENT_MODE = "thing_theme_current_mode"

    /**
     * Cache of the system global conf.
     */
    private var globalConfig: Configuration? = null

    /**
     * 夜间模式: == 1
     * 跟随系统: == 3
     * 其他值: 日间模式
     *
     * @param mode         App的夜间模式值
     * @param saveCurrentMode Use this to determine whether to save the mode status
     */
    @JvmOverloads
    fun setAppNightMode(mode: Int, saveCurrentMode: Boolean = true) {
        val appMode: Int
        when (mode) {
            1 -> {
                appMode = AppCompatDelegate.MODE_NIGHT_YES
                //set dark mode
                ThemeConfig.setTheme(false)
            }
            3 -> {
                appMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                ThemeConfig.setTheme(!isSystemNightYesMode())
            }
            else -> {
                //Day mode; other values are also defaulted to day mode.
                appMode = AppCompatDelegate.MODE_NIGHT_NO
                //set non-dark mode
                ThemeConfig.setTheme(true)
            }
        }
        AppCompatDelegate.setDefaultNightMode(appMode)
        // Follow-system resolves to the system's current night state, because the Resources uiMode
        // must carry a concrete night or day bit.
        if (appMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            //跟随系统,update nightMode
            updateNightMode(isSystemNightYesMode())
        } else {
            updateNightMode(AppCompatDelegate.MODE_NIGHT_YES == appMode)
        }
        // The raw mode is stored, not the AppCompat constant, so getAppNightMode returns the same
        // code that was passed in.
        if (saveCurrentMode) {
            SPManager.putInt(
                MicroContext.getApplication(),
                SP_KEY_THING_THEME_CURRENT_MODE,
                mode
            )
        }
        notifyAppUiModeChanged(mode)
    }

    /**
     * 回传当前模式到home页面
     */
    private fun notifyAppUiModeChanged(mode: Int) {
        val bundle = Bundle()
        bundle.putInt("ui_mode", mode)
        UrlRouter.sendEvent("ui_mode_change", bundle)
    }

    fun getAppNightMode(): Int {
        // With nothing saved, the default is night (1) when the pack flag is set and day (2)
        // otherwise; follow-system is never the default.
        val defaultMode = if (PackConfig.getBoolean("is_darkmode_select", false)) {
            1
        } else {
            2
        }
        return SPManager.getInt(
            MicroContext.getApplication(),
            SP_KEY_THING_THEME_CURRENT_MODE,
            defaultMode
        )
    }

    /**
     * 初始化系统配置
     */
    fun initialGlobalConf() {
        if (globalConfig == null) {
            globalConfig = Configuration()
        }
        globalConfig?.uiMode = MicroContext.getApplication().resources.configuration.uiMode
    }

    /**
     * 是否跟随系统模式
     */
    fun isAppFollowSystemMode(): Boolean {
        return getAppNightMode() == 3
    }

    /**
     * 是否app日间模式
     */
    fun isAppNightNoMode(): Boolean {
        return getAppNightMode() == 2
    }

    /**
     * 是否app夜间模式
     */
    fun isAppNightYesMode(): Boolean {
        return getAppNightMode() == 1
    }

    /**
     * 当前系统是夜间模式
     */
    fun isSystemNightYesMode(): Boolean {
        // The cache comes first because updateNightMode may have rewritten the Resources night
        // bits, and then the fallback would report the app's forced mode.
        globalConfig?.let {
            return (it.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
        // 返回当前系统是否处于夜间模式
        return (MicroContext.getApplication().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun onConfigurationChanged(newConfig: Configuration): Boolean {
        // 跟随系统走的：系统切换日间/夜间直接应用App切换。
        // 非跟随系统的：需要修改系统配置，修复非跟随系统配置时，系统的变化，
        if (isAppFollowSystemMode()) {
            // In follow-system mode, a change is any difference in the full uiMode from the cache,
            // or from the Resources when nothing is cached. True is returned only then, and the
            // cache advances so a repeated value returns false.
            val isUiTheme =
                newConfig.uiMode != (globalConfig
                    ?: MicroContext.getApplication().resources.configuration).uiMode
            if (isUiTheme) {
                if (globalConfig == null) {
                    globalConfig = Configuration()
                }
                globalConfig?.uiMode = newConfig.uiMode
            }
            return isUiTheme
        } else {
            // The cache keeps the system's own mode, taken before the night bits are forced below.
            if (globalConfig == null) {
                globalConfig = Configuration()
            }
            globalConfig?.uiMode = newConfig.uiMode
            //先判断是否已经是目标主题值了，若是则无需update config
            val appNightYesMode = isAppNightYesMode()
            val tartgetUiThemes =
                if (appNightYesMode) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
            // Example: the app is set to day (2) and the system turns night. The night bits are
            // 0x20 and the target is 0x10, so the rewrite below runs.
            if ((newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) == tartgetUiThemes) {
                //当前值已等于目标值,不需要update
                return false
            }
            //将uiMode的夜间位改为App选择的模式
            newConfig.uiMode =
                (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or if (isAppNightYesMode())
                    Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
            // The caller's newConfig is changed in place and pushed to the Resources. This branch
            // returns false on both paths even though the Resources changed.
            MicroContext.getApplication().resources.updateConfiguration(newConfig, null)
            return false
        }
    }

    /**
     * 更新App的夜间模式
     *
     * @param on 是否开启夜间模式
     */
    fun updateNightMode(on: Boolean) {
        val metrics: DisplayMetrics =
            MicroContext.getApplication().resources.getDisplayMetrics()
        val config: Configuration =
            MicroContext.getApplication().resources.getConfiguration()
        val targetUiTheme =
            if (on) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
        // Only the night bits change: with mask 0x30, uiMode 0x21 and on=false give (0x21 and
        // 0x30.inv()) or 0x10 = 0x01 or 0x10 = 0x11, keeping the type bits.
        config.uiMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or targetUiTheme
        MicroContext.getApplication().resources.updateConfiguration(config, metrics)
    }
}
