/*
 * Supplies the service setup script to the injection chain: it names one asset file and gives no
 * inline content and no placeholder replacements.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * @see  小程序的服务层
 */
internal class GZLJSServiceSetUpContent : IGZLJSInjectContent {
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> = emptyArray()

    /**
     * gzlServiceSetUp.js
     */
    override fun jsAssetsName(): String = "mini_app_js/gzlServiceSetUp.js"

    override fun jsContent(): String? = null
}
