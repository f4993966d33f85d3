/*
 * Serves a script's source text from a file and keeps compiled code bytes in an optional cache
 * file whose location cachePathFinder supplies. Both values are read lazily on first access and
 * memoized in fields. After that, the disk is not read again for either value; updateCachedCode
 * and clearCachedCode replace the code memo directly. For cached code, the EMPTY_DATA instance
 * stands for "none", whether it came from a failed read or from a clear, and callers receive null
 * in its place.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.FileJsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

import java.io.File
import java.io.IOException

internal class JsScriptImpl(
    private val scriptFile: File,
    private val cachePathFinder: PathFinder?
) : FileJsScript, Loggable by Tag("JsScriptImpl") {

    override val scriptPath: String
        get() = scriptFile.absolutePath

    private var scriptContentCache: String? = null
    /**
     * A missing or unreadable file yields an empty string, which is memoized like real text, so
     * later reads do not retry the file.
     */
    override val scriptContent: String
        get() = scriptContentCache ?: readScriptContent().also { scriptContentCache = it }

    private var codeCache: ByteArray? = null
    /**
     * The check compares array identity, so only the EMPTY_DATA instance turns into null; once a
     * failed read stores it, later calls return null without touching the disk.
     */
    override val cachedCode: ByteArray?
        get() = (codeCache ?: readCachedCode().also { codeCache = it }).let {
            if (it != EMPTY_DATA) it else {
                null
            }
        }

    override fun clearCachedCode() {
        // Storing the sentinel rather than null keeps the getter from reloading the file on its
        // next call.
        codeCache = EMPTY_DATA
        deleteCachedCode()
    }

    override fun updateCachedCode(cachedCode: ByteArray) {
        // The memo is set before the write, so callers see the new bytes even when writing them to
        // disk fails.
        codeCache = cachedCode
        writeCachedCode(cachedCode)
    }

    private fun readScriptContent(): String {
        if (!scriptFile.exists()) {
            if (isEnabled(LogType.W)) {
                logW("Script file<${scriptFile.absolutePath}> does not exist")
            }
            return ""
        }
        return try {
            scriptFile.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            if (isEnabled(LogType.E)) {
                logE(e, "Read script content failed:")
            }
            ""
        }
    }

    private fun readCachedCode(): ByteArray {
        if (cachePathFinder == null) return EMPTY_DATA
        val codeCachePath = cachePathFinder.findPath() ?: return EMPTY_DATA
        val cacheFile = File(codeCachePath)
        if (!cacheFile.exists()) {
            if (isEnabled(LogType.V)) {
                logV("Cached code file<${scriptFile.absolutePath}> does not exist")
            }
            return EMPTY_DATA
        }
        return try {
            cacheFile.inputStream().use { it.readBytes() }
        } catch (e: IOException) {
            if (isEnabled(LogType.E)) {
                logE(e, "Read cached code failed:")
            }
            EMPTY_DATA
        }
    }

    private fun writeCachedCode(cachedCode: ByteArray) {
        if (cachedCode.isEmpty()) return
        if (cachePathFinder == null) return
        val codeCachePath = cachePathFinder.findPath() ?: return
        val cacheFile = File(codeCachePath)
        try {
            // A directory at the cache path is removed first; delete only succeeds on an empty
            // directory, and otherwise the write is abandoned without logging.
            if (cacheFile.isDirectory) {
                if (cacheFile.delete().not()) {
                    return
                }
            }
            if (cacheFile.exists().not()) {
                cacheFile.parentFile?.mkdirs()
                if (cacheFile.createNewFile().not()) {
                    return
                }
            }
            cacheFile.outputStream().use {
                it.write(cachedCode)
            }
        } catch (e: IOException) {
            if (isEnabled(LogType.E)) {
                logE(e, "Write cached code failed:")
            }
        }
    }

    private fun deleteCachedCode() {
        cachePathFinder?.findPath()?.let { codeCachePath ->
            val cacheFile = File(codeCachePath)
            cacheFile.delete()
        }
    }

    companion object {
        // Marks that no cached code is available; never handed out to callers
        private val EMPTY_DATA = ByteArray(0)
    }

}
