/*
 * Wraps script text already held in memory, reports scriptTag as its path, and keeps any cached
 * code only in a field, so nothing is read from or written to disk.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.FileJsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag

internal class StringJsScriptImpl(
    override val scriptContent: String,
    scriptTag: String
) : FileJsScript, Loggable by Tag("StringJsScriptImpl") {

    override val scriptPath: String = scriptTag

    private var codeCache: ByteArray? = null

    override fun clearCachedCode() {
        codeCache = null
    }

    override val cachedCode: ByteArray?
        get() = codeCache

    override fun updateCachedCode(cachedCode: ByteArray) {
        codeCache = cachedCode
    }

}
