/*
 * Maps a script file to its absolute path with ".code" appended, so /a/b.js becomes /a/b.js.code.
 */
package com.zenlanex.smart.gzlminiapp.core.framework

import com.zenlanex.smart.gzlminiapp.webview.js.PathFinder
import java.io.File

internal class ScriptCachePathFinder(private val originalScript: File) : PathFinder {
    override fun findPath(): String? {
        return originalScript.absolutePath + ".code"
    }
}
