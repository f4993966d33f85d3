package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * The start of the mini app's own service scripts in the logic layer.
 */
internal class GZLAppServiceContent : IGZLJSInjectContent {
    /**
     * No placeholders to replace; the asset is injected as is.
     */
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> = emptyArray()

    override fun jsAssetsName(): String = "mini_app_js/gzlAppService.js"

    override fun jsContent(): String? = null
}
