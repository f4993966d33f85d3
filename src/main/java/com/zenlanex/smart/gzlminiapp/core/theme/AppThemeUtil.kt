/*
 * Builds and caches theme data for mini apps and renders it as CSS text. For each mini-app id, a
 * MiniThemeAdapter is built from the app's darkmode setting, either lazily on first lookup or
 * eagerly by initMiniAppTheme, and its config map is cached in themeConfigMap. Calls without an id
 * use the map initConfig stored, or ask GZLWrapper directly. Key lookups can turn an alpha
 * expression into an rgba string. Theme mode numbers are also written to
 * MiniAppOpenedCacheDataUtil for the app id and an optional unique code, and clearMiniAppTheme
 * removes them.
 */
package com.zenlanex.smart.gzlminiapp.core.theme

import android.graphics.Color
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.utils.GZLColorUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppOpenedCacheDataUtil
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.ColorUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.config.ThemeConfig
import com.calverex.smart.theme.config.bean.ThemeBean
import java.util.HashMap
import java.util.Locale

/**
 * @Description: theme相关工具类
 */
object AppThemeUtil {
    private const val TAG = "AppThemeUtilHaoRan"

    const val ALHPA_HEAD = "@Theme.alpha("
    const val head: String = "--app-"

    // data
    private var defaultThemeConfig: Map<String, Any?>? = null
    /**
     * Merged theme maps keyed by mini-app id. A stored null is rebuilt on the next lookup, because
     * callers test the value for null rather than checking whether the key is present.
     */
    private var themeConfigMap: MutableMap<String, Map<String, Any?>?> = HashMap()
    /**
     * Adapters keyed by mini-app id, plus a "default" entry used when no id is given. Nothing in
     * this object removes per-app entries, so clearMiniAppTheme leaves them cached.
     */
    private var themeAdapters: MutableMap<String, MiniThemeAdapter> = HashMap()

    const val LIGHT_TYPE: String = "light"
    const val DARK_TYPE: String = "dark"

    /**
     * Prefers the map captured by initConfig, and only asks GZLWrapper when initConfig has not run
     * or stored null.
     */
    val configCSSString: String
        get() {
            GZLLog.i(TAG, "getConfigCSSString")
            return getConfigCSSString(defaultThemeConfig ?: GZLWrapper.getThemeConfigMap())
        }

    val configMap: Map<String, Any?>?
        get() {
            GZLLog.i(TAG, "getConfigMap")
            return GZLWrapper.getThemeConfigMap()
        }

    @JvmStatic
    fun getConfigCSSString(miniAppId: String?): String {
        GZLLog.i(TAG, "getConfigCSSString and miniAppId")
        // For a non-empty id, this builds the adapter if needed, caches its map and renders that
        // map. It fills both caches in the same order as getConfigMap(String?).
        if (!miniAppId.isNullOrEmpty()) {
            if (themeConfigMap[miniAppId] == null) {
                if (themeAdapters[miniAppId] == null) {
                    themeAdapters[miniAppId] = createThemeAdapter(miniAppId)
                }
                themeConfigMap[miniAppId] = themeAdapters[miniAppId]?.getThemeConfigMap()
            }
            return getConfigCSSString(themeConfigMap[miniAppId])
        }
        return getConfigCSSString(defaultThemeConfig ?: GZLWrapper.getThemeConfigMap())
    }

    @JvmStatic
    fun getConfigMap(miniAppId: String?): Map<String, Any?>? {
        GZLLog.i(TAG, "getConfigMap by miniAppId")
        if (!miniAppId.isNullOrEmpty()) {
            if (themeConfigMap[miniAppId] == null) {
                if (themeAdapters[miniAppId] == null) {
                    themeAdapters[miniAppId] = createThemeAdapter(miniAppId)
                }
                themeConfigMap[miniAppId] = themeAdapters[miniAppId]?.getThemeConfigMap()
            }
            return themeConfigMap[miniAppId]
        }
        // Unlike the CSS path, there is no GZLWrapper fallback here, so this stays null until
        // initConfig runs.
        return defaultThemeConfig
    }

    @JvmStatic
    fun getConfigCSSString(mergeThemeMap: Map<String, Any?>?): String {
        // Turns JSON into a CSS block by joining entries with ";" and dropping quotes. For
        // example, {"--app-bg":"#fff","--app-fg":"#000"} becomes :root
        // {--app-bg:#fff;--app-fg:#000}.
        return ":root " + JSON.toJSONString(mergeThemeMap)?.replace("\",\"", ";")?.replace("\"", "")
    }

    private fun createThemeAdapter(miniAppId: String): MiniThemeAdapter {
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId)
        // A darkmode of "dark" or "light" forces that theme bean. Any other value, including a
        // missing app or config, follows the current app theme.
        val themeConfig = (Pair(miniApp?.config?.darkmode, miniApp)).run {
            when {
                first !== null && first.equals(DARK_TYPE) -> ThemeConfig.getDarkThemeBean()
                first !== null && first.equals(LIGHT_TYPE) -> ThemeConfig.getLightThemeBean()
                else -> ThemeConfig.getCurrentThemeBean()
            }
        }
        // When the app is not found, the mode comes from ThingTheme's UI mode rather than from the
        // darkmode mapping.
        val curUiType = miniApp?.let { getMiniAppThemeModeType(it.config?.darkmode) } ?: ThingTheme.getAppUiMode()
        return MiniThemeAdapter(curUiType, MiniAppColorBackgroundBlender(themeConfig), MiniAppColorMainBlender(themeConfig))
    }

    private fun getMiniAppThemeModeType(themeMode: String?): Int {
        return when (themeMode) {
            LIGHT_TYPE -> 2
            DARK_TYPE -> 1
            else -> 3
        }
    }

    @JvmStatic
    fun getThemeConfigUtil(miniAppId: String?): MiniThemeAdapter {
        // Without an id, the "default" adapter is built from the current theme bean unless
        // initConfig already stored one. Both branches return that same cached entry.
        return if (miniAppId.isNullOrEmpty()) {
            if (themeAdapters["default"] == null) {
                GZLLog.i(TAG, "default is null")
                val themeConfig = ThemeConfig.getCurrentThemeBean()
                themeAdapters["default"] = MiniThemeAdapter(
                    ThingTheme.getAppUiMode(),
                    MiniAppColorBackgroundBlender(themeConfig),
                    MiniAppColorMainBlender(themeConfig)
                )
                themeAdapters["default"]!!
            } else {
                themeAdapters["default"]!!
            }
        } else {
            if (themeAdapters[miniAppId] == null) {
                themeAdapters[miniAppId] = createThemeAdapter(miniAppId)
            }
            themeAdapters[miniAppId]!!
        }
    }

    private fun getThemeConfigValue(key: String, configMap: Map<String, Any?>?): Any? {
        val trimmedKey = key.trim()
        var value: Any? = null
        if (trimmedKey.startsWith(ALHPA_HEAD)) {
            // Assumes the key ends with ")" and removes only that final character. For example,
            // "@Theme.alpha('--app-bg',0.5)" leaves "'--app-bg',0.5".
            val subkey = trimmedKey.substring(ALHPA_HEAD.length, trimmedKey.length - 1)
            GZLLog.i(TAG, "getConfigValue $subkey")
            val keys: List<String> = subkey.split(",")
            // Quotes are removed from the first argument before the map lookup, so "'--app-bg'"
            // looks up "--app-bg".
            value = configMap?.get(keys[0].replace("'", ""))
            if (keys.size == 1) {
                return value
            } else {
                // A missing value becomes the text "null" here and is then parsed as a color name.
                // If the map holds "#ff0000" and the alpha is 0.5, the result is
                // rgba(255,0,0,0.5).
                val originColor = value.toString()
                val alphaColor = parseColorInt(originColor)
                val red = ColorUtil.red(alphaColor)
                val green = ColorUtil.green(alphaColor)
                val blue = ColorUtil.blue(alphaColor)
                // Alpha text that is not a number falls back to 1, meaning fully opaque.
                val alpha: Number = try {
                    keys[1].toFloat()
                } catch (e: NumberFormatException) {
                    1
                }
                return "rgba($red,$green,$blue,$alpha)"
            }
        } else {
            // Keys without the alpha prefix are looked up untrimmed, and a null map throws.
            return configMap!![key]
        }
    }

    @JvmStatic
    fun initMiniAppTheme(miniAppInfo: MiniAppInfo, config: GZLMiniAppConfig?, uniqueCode: String?) {
        GZLLog.i(TAG, "initMiniAppTheme")
        val miniAppId = miniAppInfo.miniProgramId
        // The theme bean is chosen as in createThemeAdapter, but the mode always comes from
        // darkmode. A null config gives mode 3 rather than the app UI mode.
        val themeConfig: ThemeBean = config.let { goConfig ->
            when {
                goConfig == null -> ThemeConfig.getCurrentThemeBean()
                goConfig.darkmode == DARK_TYPE -> ThemeConfig.getDarkThemeBean()
                goConfig.darkmode == LIGHT_TYPE -> ThemeConfig.getLightThemeBean()
                else -> ThemeConfig.getCurrentThemeBean()
            }
        }
        val curThemeType = getMiniAppThemeModeType(config?.darkmode)
        // Replaces any adapter and map built earlier by lazy lookups for this app.
        themeAdapters[miniAppId] =
            MiniThemeAdapter(curThemeType, MiniAppColorBackgroundBlender(themeConfig), MiniAppColorMainBlender(themeConfig))
        themeConfigMap[miniAppId] = themeAdapters[miniAppId]?.getThemeConfigMap()
        // Stores the mode under the app id and, when present, under the unique code.
        // clearMiniAppTheme removes these same entries.
        MiniAppOpenedCacheDataUtil.instance
            .setMiniAppThemeType(miniAppId, getMiniAppThemeModeType(config?.darkmode))
        if (!uniqueCode.isNullOrEmpty()) {
            MiniAppOpenedCacheDataUtil.instance
                .setMiniAppThemeType(uniqueCode, getMiniAppThemeModeType(config?.darkmode))
        }
    }

    /**
     * Normalizes CSS color text before calling Color.parseColor. Empty text, "initial" and unknown
     * color names become opaque black, while hex, rgb/rgba and hsl/hsla are converted by
     * GZLColorUtil. Color.parseColor still throws IllegalArgumentException on a string it cannot
     * read.
     */
    private fun parseColorInt(originalColor: String): Int {
        return Color.parseColor(if (TextUtils.isEmpty(originalColor)) { "#FF000000"
        } else {
            val sColor = originalColor.lowercase(Locale.getDefault()).trim()

            if (sColor == "initial") { "#FF000000"
            } else if (sColor.startsWith("#")) { //#FF000000
                GZLColorUtil.parseHexColor(sColor)
            } else if (sColor.startsWith("rgb") || sColor.startsWith("rgba")) { //rgb(0,0,0) rgba(0,0,0,0)
                GZLColorUtil.parseRGBAColor(sColor)
            } else if (sColor.startsWith("hsl") || sColor.startsWith("hsla")) { //hsl(0, 0%, 0%) hsla(0, 0%, 0%, 1)
                GZLColorUtil.parseHSLAColor(sColor)
            } else {// color name
                GZLColorUtil.mapCSSNamedColors.get(sColor)?.toString() ?: "#FF000000"
            }
        })
    }

    fun clearMiniAppTheme(miniAppId: String?, uniqueCode: String?) {
        if (!miniAppId.isNullOrEmpty()) {
            MiniAppOpenedCacheDataUtil.instance.removeMiniAppThemeType(miniAppId)
        }
        if (!uniqueCode.isNullOrEmpty()) {
            MiniAppOpenedCacheDataUtil.instance.removeMiniAppThemeType(uniqueCode)
        }
    }

    fun getConfigValue(miniAppId: String?, key: String): Any? {
        return if (!miniAppId.isNullOrEmpty()) {
            // For an id whose map is not cached yet, this reads defaultThemeConfig instead of
            // building the adapter, unlike getConfigMap. The result is null when the default map
            // is also null.
            if (themeConfigMap[miniAppId] == null) {
                defaultThemeConfig.run {
                    this?.let { getThemeConfigValue(key, it) }
                }
            } else {
                getThemeConfigValue(key, themeConfigMap[miniAppId])
            }
        } else {
            defaultThemeConfig?.let { getThemeConfigValue(key, it) }
        }
    }

    @Synchronized
    fun initConfig() {
        GZLLog.i(TAG, "initConfig")
        // Captures the wrapper's map as the default, then replaces the "default" adapter with one
        // built from the current theme bean and UI mode. Per-app caches are left untouched.
        defaultThemeConfig = GZLWrapper.getThemeConfigMap()
        val themeConfig = ThemeConfig.getCurrentThemeBean()
        themeAdapters["default"] =
            MiniThemeAdapter(
                ThingTheme.getAppUiMode(),
                MiniAppColorBackgroundBlender(themeConfig),
                MiniAppColorMainBlender(themeConfig)
            )
    }
}
