package com.zenlanex.smart.gzlminiapp.core.config

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The app config (app-config.json, and app-config.dark.json for the dark theme) of a mini app
 * package: where it is, whether it is there, and the parsed config, kept per app and entry code.
 */
object GZLMiniAppConfigManager {
    private const val DEFAULT_APP_CONFIG = "app-config.json"
    private const val DARK_APP_CONFIG = "app-config.dark.json"
    private const val DARK = "dark"
    private const val LIGHT = "light"

    private val configs = ConcurrentHashMap<String, GZLMiniAppConfig>()

    private fun key(info: MiniAppInfo?, entryCode: String?) = "${info?.miniProgramId}_${info?.versionCode}_${entryCode ?: ""}"

    /** Folder of the package that holds the page of the path (its sub-package), or the main package. */
    private fun packageDir(info: MiniAppInfo?, path: String?): String? =
        (if (path.isNullOrEmpty()) null else GZLMiniAppPackage.getSubPackageDirNameByPagePath(info, path))
            ?: GZLMiniAppPackage.getMiniAppPackageDirPath(info)

    /** The config file in the folder, the dark one when the mini app shows dark and the folder has it. */
    @JvmStatic
    fun getConfigPath(dir: String?, miniApp: MiniApp?): String {
        val dark = File(dir, DARK_APP_CONFIG)
        return if (miniApp?.config?.darkmode == DARK && dark.exists()) dark.path else File(dir, DEFAULT_APP_CONFIG).path
    }

    @JvmStatic
    fun isExistConfig(info: MiniAppInfo?, path: String?): Boolean = isLightExistConfig(info, path)

    @JvmStatic
    fun isLightExistConfig(info: MiniAppInfo?, path: String?): Boolean {
        val dir = packageDir(info, path) ?: return false
        return File(dir, DEFAULT_APP_CONFIG).exists()
    }

    @JvmStatic
    fun isDarkExistConfig(info: MiniAppInfo?, path: String?): Boolean {
        val dir = packageDir(info, path) ?: return false
        return File(dir, DARK_APP_CONFIG).exists()
    }

    /** Whether a widget's package is downloaded: its config is there. */
    @JvmStatic
    fun isExistMiniWidgetConfig(info: MiniAppInfo?): Boolean = isLightExistConfig(info, null)

    /** The config in the file, or null when it is missing or not a config. */
    @JvmStatic
    fun parseJson(path: String?, info: MiniAppInfo?): GZLMiniAppConfig? {
        if (path.isNullOrEmpty() || !File(path).exists()) return null
        val content = GZLFileUtils.readFileToString(path) ?: return null
        return runCatching { JSON.parseObject(content, GZLMiniAppConfig::class.java) }.getOrNull()
    }

    /**
     * Whether the mini app must show dark (first), and the theme the config asks for (second, null
     * when it follows the app): "dark" and "light" are kept, anything else follows the app's theme.
     */
    @JvmStatic
    fun shouldUseDarkTheme(
        miniAppId: String?, productId: String?, channelId: String?, pagePath: String?,
        info: MiniAppInfo?, config: GZLMiniAppConfig
    ): Pair<Boolean?, String?> = when (config.darkmode) {
        DARK -> Pair(true, DARK)
        LIGHT -> Pair(false, LIGHT)
        else -> Pair(GZLWrapper.isAppCurrentDark() && isDarkExistConfig(info, pagePath), null)
    }

    /** The config of the mini app (dark when it shows dark), parsed once per app version and entry code. */
    @JvmStatic
    fun initConfig(miniApp: MiniApp?, info: MiniAppInfo?, entryCode: String?): GZLMiniAppConfig {
        val path = miniApp?.extraBundle?.getString("path", "")
        val dir = packageDir(info, path)
        val light = parseJson(File(dir, DEFAULT_APP_CONFIG).path, info) ?: configs[key(info, entryCode)] ?: GZLMiniAppConfig()
        val (mustDark, darkMode) = shouldUseDarkTheme(info?.miniProgramId, null, info?.channelId, path, info, light)
        val config = if (mustDark == true) parseJson(File(dir, DARK_APP_CONFIG).path, info) ?: light else light
        config.darkmode = darkMode ?: if (mustDark == true) DARK else LIGHT
        configs[key(info, entryCode)] = config
        return config
    }

    @JvmStatic
    fun clearConfig(miniApp: MiniApp?, info: MiniAppInfo?, entryCode: String?) {
        configs.remove(key(info, entryCode))
    }
}
