/*
 * Wraps a file on disk as a JsLoadable. Its script, built once on first access, is a
 * MappedJsScriptImpl paired with a ScriptCachePathFinder for the same file.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.framework.ScriptCachePathFinder
import com.zenlanex.smart.gzlminiapp.webview.js.MappedJsScriptImpl

import java.io.File

/**
 * 通用的文件加载Loadable，脚本由[MappedJsScriptImpl]提供。
 */
class FileJsLoadable(override val tag: String, private val file: File)
    : JsLoadable, Loggable by Tag("FileJsLoadable") {
    override val script: JsScript? by lazy { createContent() }

    private fun createContent(): JsScript = MappedJsScriptImpl(file, ScriptCachePathFinder(file))

    /**
     * Only the file decides equality, so two instances with different tags but the same file are
     * equal.
     */
    override fun equals(other: Any?) = other is FileJsLoadable && other.file == file

    override fun hashCode(): Int {
        return file.hashCode()
    }
}
