/*
 * Supplies JavaScript read from the app's assets. The script is built on first access to script,
 * optionally rewritten by a subclass through processContent, and wrapped in a StringJsScriptImpl
 * named by the asset path.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.webview.js.StringJsScriptImpl

/**
 * 从assets加载js脚本的Loadable，加载失败时脚本为null。
 */
internal open class AssetJsLoadable(private val assetPath: String) : JsLoadable,
    Loggable by Tag("AssetJsLoadable") {

    override val tag: String
        get() = assetPath

    /**
     * The lazy delegate runs createContent once; a null result from a failed read is cached too,
     * so the asset is not read again.
     */
    override val script: JsScript? by lazy { createContent() }
    /**
     * Written only by createContent, so it stays null until script is first read.
     */
    private var processedContent: String? = null

    /**
     * Equality and hash use the processed text once script has been read and processContent
     * returned non-null; otherwise they use the asset path.
     */
    private fun contentToCompare() = processedContent ?: assetPath

    private fun createContent(): JsScript? {
        val rawContentString: String? =
            GZLFileUtils.readStringByAssetsln(GZLWrapper.getApplication(), assetPath)

        // A missing asset and an empty asset both count as a failure and give a null script.
        if (rawContentString.isNullOrEmpty()) {
            if (isEnabled(LogType.E)) {
                logE("Failed to load js script form assets: $assetPath")
            }
            return null
        }

        // When processContent returns null, as the default does, the raw asset text is used
        // unchanged.
        processedContent = processContent(rawContentString)
        return StringJsScriptImpl(processedContent ?: rawContentString, assetPath)
    }

    override fun equals(other: Any?): Boolean {
        return other is AssetJsLoadable && other.contentToCompare() == contentToCompare()
    }

    override fun hashCode(): Int {
        return contentToCompare().hashCode()
    }

    /**
     * Hook for subclasses to rewrite the asset text; returning null keeps the raw text.
     */
    open fun processContent(rawContentString: String): String? = null
}
