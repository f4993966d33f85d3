/*
 * Parses the preloadFiles value under miniApp:Framework as JSON that maps each key to a list of
 * file strings.
 */
package com.zenlanex.smart.gzlminiapp.core.tangram

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

object MiniAppPreloadRule : GZLBaseRule(
    configPath = "miniApp:Framework"
), Loggable by Tag("MiniAppPreloadRule") {

    private const val PRELOAD_FILES = "preloadFiles"

    fun getPreloadFiles(): Map<String, List<String>>? {
        try {
            val result = getConfigStringValue(PRELOAD_FILES)
            // A missing or empty string returns null without parsing, and malformed JSON is caught
            // and also returns null.
            if (!result.isNullOrEmpty()) {
                return Gson().fromJson(result, object : TypeToken<Map<String, List<String>>>() {}.type)
            }
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) logE(e, "Parse preload files failed")
        }
        return null
    }

}
