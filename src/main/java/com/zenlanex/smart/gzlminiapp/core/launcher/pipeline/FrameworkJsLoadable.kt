/*
 * Loads a framework script by name from GZLFrameworkManager for the given framework info. Paths
 * must start with "framework/" or "/framework/". That prefix is removed, and the rest of the path
 * is used both for lookup and for equality and hash. So "framework/a.js" and "/framework/a.js"
 * count as the same loadable whatever the frameworkInfo.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.webview.js.StringJsScriptImpl

class FrameworkJsLoadable(
    private val frameworkInfo: MiniAppFrameworkInfo,
    private val frameworkFilePath: String
) : JsLoadable, Loggable by Tag("JsFrameworkJsLoadable") {
    override val tag: String
        get() = frameworkFilePath

    /**
     * Computed once on first access; a null result is cached as well.
     */
    override val script: JsScript? by lazy { createContent() }

    /**
     * For example, "/framework/lib/a.js" becomes "lib/a.js".
     */
    private val relativeFrameworkFilePath: String by lazy {
        stripFrameworkPrefix(frameworkFilePath)
    }

    private fun createContent(): JsScript? {
        // A path without the framework prefix is rejected before any lookup, giving a null script.
        if (!isFrameworkFilePath(frameworkFilePath)) {
            if (isEnabled(LogType.E)) {
                logE("Invalid framework js file path: $frameworkFilePath")
            }
            return null
        }
        val frameworkText = GZLFrameworkManager.getJsByName(
            frameworkInfo,
            relativeFrameworkFilePath
        )
        // A null result from the manager gives a null script; the script is named by the
        // unstripped path.
        return frameworkText?.let { StringJsScriptImpl(it, frameworkFilePath) }
    }

    override fun equals(other: Any?): Boolean {
        return other is FrameworkJsLoadable && other.relativeFrameworkFilePath == relativeFrameworkFilePath
    }

    override fun hashCode(): Int {
        return relativeFrameworkFilePath.hashCode()
    }

    companion object {
        fun isFrameworkFilePath(path: String): Boolean = path.startsWith("framework/") ||
                path.startsWith("/framework/")

        /**
         * substringAfter cuts at the first occurrence of the prefix; a path outside the framework
         * folder is returned as it is.
         */
        fun stripFrameworkPrefix(path: String): String = if (isFrameworkFilePath(path)) {
            if (path.startsWith("/")) {
                path.substringAfter("/framework/")
            } else {
                path.substringAfter("framework/")
            }
        } else {
            path
        }
    }
}
