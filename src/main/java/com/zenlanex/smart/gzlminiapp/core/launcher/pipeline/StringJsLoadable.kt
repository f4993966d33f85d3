/*
 * Wraps a script string as a JsLoadable backed by a StringJsScriptImpl. Equality and hash use only
 * the content, so two loadables with the same code and different tags are equal.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.webview.js.StringJsScriptImpl

@Suppress("CanBeParameter")
internal class StringJsLoadable(
    override val tag: String,
    private val scriptContent: String,
) : JsLoadable {

    /**
     * Built once at construction, with the tag as its script tag.
     */
    override val script: JsScript = StringJsScriptImpl(
        scriptContent = scriptContent,
        scriptTag = tag
    )

    override fun equals(other: Any?): Boolean =
        other is StringJsLoadable && other.scriptContent == scriptContent

    override fun hashCode(): Int = scriptContent.hashCode()
}
