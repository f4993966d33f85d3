package com.zenlanex.smart.gzlminiapp.core.kit

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.webview.js.StringJsScriptImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * The scripts with which the kits (plugin groups) declare their APIs to mini apps, one per kit in
 * the app's assets (mini_app_js/kits/<kit>.js), read once and kept.
 */
object GZLKitJSCache {
    private const val KIT_DIR = "mini_app_js/kits"
    private val cache = ConcurrentHashMap<String, String>()

    @Volatile
    private var allKits: String? = null

    /** The script of one kit, "" when the app has none for it. */
    @JvmStatic
    fun getKitJSByName(name: String): String = cache.getOrPut(name) {
        GZLFileUtils.readStringByAssetsln(GZLWrapper.getApplication(), "$KIT_DIR/$name.js") ?: ""
    }

    /** The scripts of every kit of the app, one after the other. */
    @JvmStatic
    fun getKitJSs(): String {
        allKits?.let { return it }
        val names = runCatching { GZLWrapper.getApplication().assets.list(KIT_DIR) }.getOrNull() ?: emptyArray()
        val joined = names.filter { it.endsWith(".js") }.sorted()
            .joinToString("\n") { getKitJSByName(it.removeSuffix(".js")) }
        allKits = joined
        return joined
    }

    @JvmStatic
    @JvmOverloads
    fun getKitJsScript(tag: String? = null): JsScript = StringJsScriptImpl(getKitJSs(), tag ?: "kit.js")
}
