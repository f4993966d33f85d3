/*
 * Reads the gzlLoad asset script once and caches it, using double-checked locking on a volatile
 * field.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.engine

import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

/** gzlLoad prelude script, read once from assets and cached. */
internal object ThingScriptGzlLoadJs {

    private const val ASSET_PATH = "thingplugin_ttt_gzl_load.js"

    @Volatile
    private var cached: String? = null

    fun getOrLoad(): String {
        cached?.let { return it }
        return synchronized(this) {
            cached?.let { return@synchronized it }
            // A missing asset is cached as the empty string, so later calls do not retry the read.
            val loaded = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), ASSET_PATH)
                ?.trim()
                .orEmpty()
            cached = loaded
            loaded
        }
    }
}
