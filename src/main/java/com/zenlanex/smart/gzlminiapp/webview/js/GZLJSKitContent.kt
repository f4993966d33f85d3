/*
 * Injects the kit scripts held in GZLKitJSCache as inline content, with no asset file and no
 * replacements.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.kit.GZLKitJSCache

/**
 *  kit.js
 */
class GZLJSKitContent : IGZLJSInjectContent {
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> = emptyArray()

    override fun jsAssetsName(): String? = null

    override fun jsContent(): String? {
        // toString() always yields a String, so this never returns null, and the text is logged in
        // full.
        val jsContent = GZLKitJSCache.getKitJSs().toString()
        GZLLog.i("GZLFrameworkPreloadManager", "kit jsContent: $jsContent")
        return jsContent
    }
}
