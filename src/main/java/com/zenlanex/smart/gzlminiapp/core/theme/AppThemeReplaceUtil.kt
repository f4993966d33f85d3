package com.zenlanex.smart.gzlminiapp.core.theme

import com.alibaba.fastjson.JSONObject

/**
 * Merges a platform config into a mini app's theme map: a theme colour that the config's ui
 * content (or the config itself) names under the same "--app-" key replaces the app's value.
 */
object AppThemeReplaceUtil {
    private const val KEY_UI_CONTENT = "uiContent"
    private const val KEY_HEAD = "--app-"

    @JvmStatic
    fun replaceThemeColors(
        appThemeMap: Map<String, Any?>?,
        config: JSONObject,
        themeAdapter: MiniThemeAdapter,
    ): MutableMap<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        appThemeMap?.let { result.putAll(it) }
        if (result.isEmpty()) {
            themeAdapter.getThemeConfigMap()?.let { result.putAll(it) }
        }
        val uiContent = config.getJSONObject(KEY_UI_CONTENT)
        for (source in listOfNotNull(config, uiContent, uiContent?.getJSONObject("theme"))) {
            for ((key, value) in source) {
                if (key.startsWith(KEY_HEAD) && value is String && value.isNotEmpty()) {
                    result[key] = value
                }
            }
        }
        return result
    }
}
