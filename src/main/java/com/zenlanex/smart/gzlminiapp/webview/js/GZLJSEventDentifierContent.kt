/*
 * Supplies an inline script that stores a per-instance event identifier on window.gzlConstant.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * 替换一些变量, eventIdentifier
 */
class GZLJSEventDentifierContent : IGZLJSInjectContent {

    override fun jsAssetsName(): String? = null
    /**
     * The dollar sign is escaped so that Kotlin leaves ${eventIdentifier} as literal placeholder
     * text for contentReplace to fill.
     */
    override fun jsContent(): String? = "window.gzlConstant.eventIdentifier = '\${eventIdentifier}';"

    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>>  {
        // The identifier is the MiniApp instance's hash code as text, or an empty string when
        // there is no app.
        val value = miniApp?.hashCode()?.toString() ?: ""
        GZLLog.i("GZLFrameworkPreloadManager", "inject identifier = $value")
        return arrayOf(
            "eventIdentifier".replaceChar() to value
        )
    }

}
