/*
 * Declares an asset-backed script that needs no per-app placeholder values.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * The utilities of the logic layer.
 */
internal class GZLServiceUtilContent : IGZLJSInjectContent {
    /**
     * The mini app argument is ignored, so every app gets the same script.
     */
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> = emptyArray()

    override fun jsAssetsName(): String = "mini_app_js/gzlServiceUtil.js"

    override fun jsContent(): String? = null
}
