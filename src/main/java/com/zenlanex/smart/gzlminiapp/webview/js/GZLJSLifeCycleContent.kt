package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * The app and page lifecycle dispatch of the logic layer.
 */
internal class GZLJSLifeCycleContent : IGZLJSInjectContent {
    /**
     * No placeholders to replace; the asset is injected as is.
     */
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> = emptyArray()

    override fun jsAssetsName(): String = "mini_app_js/gzlLifeCycle.js"

    override fun jsContent(): String? = null
}
