package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.config.GZLMiniAppConfigManager
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import java.io.File

/**
 * Core miniapp config parsing task.
 *
 * Produces:
 * - GZLMiniAppConfig: the parsed miniapp-level config.
 *
 * Design:
 * - Reads the package directory path of the miniapp via GZLMiniAppPackage.
 * - Handles darkmode resolution via GZLMiniAppConfigManager.shouldUseDarkTheme.
 * - If dark, swaps app-config.json with app-config.dark.json.
 * - Parses config file via GZLMiniAppConfigManager.
 * - Initializes theme colors via AppThemeUtil.
 *
 * Note: This task calls MiniApp.onDarkModeResolved as a side effect.
 */
class MiniAppConfigTask(
    container: TaskContainer,
) : Task<GZLMiniAppConfig>(container), Loggable by Tag("MiniAppConfigTask") {

    val applyTheme: Input<Boolean> by requiredInput()
    val launchParams: Input<MiniAppLaunchParams> by requiredInput()
    val miniAppSpec: Input<MiniAppSpec> by requiredInput()
    val miniApp: Input<MiniApp> by requiredInput()
    val miniAppInfo: Input<MiniAppInfo> by requiredInput()
    val miniAppPackage: Input<MiniAppPackage> by requiredInput()

    /** The parsed miniapp config. */
    val miniAppConfig: Output<GZLMiniAppConfig> by output()

    override fun onExecute() {
        val info = miniAppInfo.getOrThrow()
        val packageDirPath = GZLMiniAppPackage.getMiniAppPackageDirPath(info)

        // Null and empty both mean there is no package directory. The task fails with error 10023
        // before applyTheme is read.
        if (packageDirPath.isNullOrEmpty()) {
            if (isEnabled(LogType.E)) {
                logE("MiniApp package dir path is empty, cannot parse config")
            }
            notifyError(
                ResourceTaskException(
                    MiniAppErrorDescription(10023),
                    "MiniApp package dir path is empty, cannot parse config"
                )
            )
            // Returning here stops the task from also reporting completion or an error for the
            // same run.
            return
        }

        val applyDarkTheme = applyTheme.getOrThrow()
        val config = parseMiniAppConfig(packageDirPath, info, applyDarkTheme)
        if (config != null) {
            notifyComplete(config)
        } else {
            val msg = "Failed to parse app-config.json from path: $packageDirPath"
            if (isEnabled(LogType.E)) {
                logE(msg)
            }
            notifyError(
                ResourceTaskException(
                    MiniAppErrorDescription(10023),
                    msg
                )
            )
        }
    }

    /**
     * Parse the miniapp config file (app-config.json or dark variant), and resolve theme.
     *
     * @param packageDir The local directory containing the miniapp package files.
     * @param miniAppInfo The miniapp info.
     * @param applyDarkTheme Whether to apply darkmode resolution.
     * @return The parsed GZLMiniAppConfig, or null on failure.
     */
    private fun parseMiniAppConfig(
        packageDir: String,
        miniAppInfo: MiniAppInfo,
        applyDarkTheme: Boolean
    ): GZLMiniAppConfig? {
        // A null result means the default file could not be parsed. onExecute turns that into
        // error 10023.
        var config = GZLMiniAppConfigManager.parseJson(
            packageDir + File.separator + DEFAULT_APP_CONFIG,
            miniAppInfo
        )

        // Fast path: if not applying theme, return
        if (!applyDarkTheme) {
            // Without theming, the config comes back as parsed: no darkmode value is set,
            // onDarkModeResolved is not called, and AppThemeUtil does not run.
            return config
        }

        val params = launchParams.getOrThrow()
        // Unlike launchParams, the spec may be absent. In that case channelId is passed on as
        // null.
        val spec = miniAppSpec.getOrNull()

        val miniappId = miniAppInfo.miniProgramId
        val productId = params.productId
        val channelId = spec?.channelId

        // If the default config failed to parse, dark resolution is skipped. AppThemeUtil still
        // runs with a null config, and null is returned.
        if (config != null) {
            val pair =
                GZLMiniAppConfigManager.shouldUseDarkTheme(
                    miniappId, productId, channelId, params.pagePath, miniAppInfo, config
                )
            val mustDarkMode: Boolean = pair.first!!
            val darkMode = pair.second

            // Load dark config if dark mode is active
            if (mustDarkMode) {
                val darkConfig = GZLMiniAppConfigManager.parseJson(
                    packageDir + File.separator + DARK_APP_CONFIG,
                    miniAppInfo
                )
                // If the dark file is missing or unparsable, the default config is kept even
                // though mustDarkMode stays true.
                if (darkConfig != null) {
                    config = darkConfig
                }
            }

            // An explicit darkMode string wins. Otherwise the value follows mustDarkMode: true
            // gives "dark" and false gives "light". It is set on whichever config is current, the
            // dark one if it was swapped in.
            if (darkMode != null && darkMode.isNotEmpty()) {
                config.setDarkmode(darkMode)
            } else {
                config.setDarkmode(if (mustDarkMode) "dark" else "light")
            }

            // Reached only when a config was parsed. A missing MiniApp input silently skips the
            // notification.
            miniApp.getOrNull()?.onDarkModeResolved(mustDarkMode)
        }

        // Initialize the app theme
        AppThemeUtil.initMiniAppTheme(miniAppInfo, config, params.entryCode)

        return config
    }

    companion object {
        private const val DEFAULT_APP_CONFIG = "app-config.json"
        private const val DARK_APP_CONFIG = "app-config.dark.json"
    }
}
