/*
 * Caches one JSON configuration string in memory and backs it with MMKV. saveGlobalConfig
 * normalizes the input through fastjson and writes it to both places. getGlobalConfigJs fills an
 * empty cache from storage and falls back to "{}", so it never returns an empty string.
 */
package com.zenlanex.smart.gzlminiapp.core.constant

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager

class GZLGlobalConfig {
    companion object {

        const val MINI_APP_GLOBAL_CONFIG = "mini_app_global_config"

        private var globalConfigJson = ""

        fun saveGlobalConfig(ruselt: String) {
            // If fastjson cannot parse the input as an object, the error is logged and an empty
            // string is stored, which getGlobalConfigJs later reads as "{}".
            globalConfigJson = try {
                JSON.toJSONString(JSON.parseObject(ruselt).toJavaObject(MutableMap::class.java))
            } catch (e: Exception) {
                GZLLog.e("GZLGlobalConfig", "saveGlobalConfig error: $e")
                ""
            }
            GZLMMKVManager.set(MINI_APP_GLOBAL_CONFIG, globalConfigJson)
        }



        @JvmStatic
        fun getGlobalConfigJs(): String {
            if (TextUtils.isEmpty(globalConfigJson)){
                globalConfigJson =  GZLMMKVManager.getString(MINI_APP_GLOBAL_CONFIG, "") ?: ""
            }
            if (TextUtils.isEmpty(globalConfigJson)) {
                globalConfigJson = "{}"
            }
            return globalConfigJson
        }

    }
}
