package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * A script the container injects into a mini app's logic layer: read from an asset (jsAssetsName)
 * or given as text (jsContent), with its placeholders replaced for the mini app.
 */
interface IGZLJSInjectContent {
    /** Placeholder to value, replaced in the script before it runs. */
    fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>>

    /** Path of the script in the app's assets, or null to use jsContent. */
    fun jsAssetsName(): String?

    fun jsContent(): String?
}
