/*
 * Exposes a script file and its cached code as read-only memory-mapped buffers rather than copying
 * them into arrays. The script buffer is mapped on first access and memoized; a failed mapping
 * returns null and is retried on the next access. Cached code is written as a plain file at the
 * path from cachePathFinder, and updateCachedCode and clearCachedCode drop the mapped buffer so
 * the next read maps the file again.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.MappedJsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

internal class MappedJsScriptImpl(
    private val scriptFile: File,
    private val cachePathFinder: PathFinder?,
) : MappedJsScript, Loggable by Tag("MappedJsScriptImpl") {

    override val scriptPath: String
        get() = scriptFile.absolutePath

    private var mappedScriptBuffer: ByteBuffer? = null

    override val scriptContentBuffer: ByteBuffer?
        get() = mappedScriptBuffer ?: createByteBuffer(scriptFile).also {
            mappedScriptBuffer = it
        }

    private var mappedCodeCacheBuffer: ByteBuffer? = null
    override val cachedCode: ByteBuffer?
        get() {
            // The file's existence is checked on every call, so a cache file removed by other code
            // makes this return null even while a mapped buffer is still memoized.
            val codeCachePath = cachePathFinder?.findPath() ?: return null
            val cacheFile = File(codeCachePath)
            if (cacheFile.exists().not()) {
                return null
            }
            return mappedCodeCacheBuffer ?: createByteBuffer(cacheFile).also {
                mappedCodeCacheBuffer = it
            }
        }

    override fun clearCachedCode() {
        mappedCodeCacheBuffer = null
        deleteCachedCode()
    }

    override fun updateCachedCode(cachedCode: ByteArray) {
        // Dropping the old mapping first makes the next cachedCode read map the bytes just
        // written.
        mappedCodeCacheBuffer = null
        writeCachedCode(
            cachedCode
        )
    }

    private fun createByteBuffer(file: File): ByteBuffer? {
        return try {
            RandomAccessFile(file, "r").use { accessFile ->
                accessFile.channel.use { channel ->
                    channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
                }
            }
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) {
                logE(e, "Mapping file failed:")
            }
            null
        }
    }

    private fun writeCachedCode(cachedCode: ByteArray) {
        if (cachedCode.isEmpty()) return
        if (cachePathFinder == null) return
        val codeCachePath = cachePathFinder.findPath() ?: return
        val cacheFile = File(codeCachePath)
        try {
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

}
