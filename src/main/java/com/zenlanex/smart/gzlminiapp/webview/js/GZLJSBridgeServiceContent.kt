/*
 * Injects the bundled asset mini_app_js/gzlJsBridgeService.js as-is, with no inline content and no
 * placeholder replacements.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * gzlJsBridgeService.js
 */
class GZLJSBridgeServiceContent: IGZLJSInjectContent {
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>>  = emptyArray()

    override fun jsAssetsName(): String? = "mini_app_js/gzlJsBridgeService.js"

    override fun jsContent(): String? = null
}
