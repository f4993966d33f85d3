package com.zenlanex.smart.gzlminiapp.core.utils

import android.content.Context
import java.io.File
import java.io.InputStream

/**
 * File helpers of the container: reading scripts and configs from files and assets, writing cached
 * code, and removing files and directories.
 */
object GZLFileUtils {

    /**
     * Reads an asset as text, its lines joined by "\n"; null when it can't be read.
     */
    @JvmStatic
    fun readStringByAssetsln(context: Context, assetPath: String): String? =
        runCatching {
            context.assets.open(assetPath).bufferedReader().use { it.readLines().joinToString("\n") }
        }.getOrNull()

    /**
     * Reads a file as UTF-8 text; null when it is missing or can't be read.
     */
    @JvmStatic
    fun readFileToString(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        if (!file.isFile) return null
        return runCatching { file.readText() }.getOrNull()
    }

    /**
     * Reads a stream to its end as UTF-8 text and closes it; null when it can't be read.
     */
    @JvmStatic
    fun readFileToString(stream: InputStream?): String? =
        stream?.let { s -> runCatching { s.bufferedReader().use { it.readText() } }.getOrNull() }

    @JvmStatic
    fun getJsByPath(path: String?): String? = readFileToString(path)

    @JvmStatic
    fun readFileToByteArray(file: File): ByteArray = file.readBytes()

    /**
     * Writes [data] to [path], creating its parent directories; false when it can't be written.
     */
    @JvmStatic
    fun byteToFile(data: ByteArray?, path: String?): Boolean {
        if (data == null || path.isNullOrEmpty()) return false
        return runCatching {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.writeBytes(data)
            true
        }.getOrDefault(false)
    }

    /**
     * Creates the directory at [path] with its parents, when it does not exist yet; whether the
     * directory is there afterwards.
     */
    @JvmStatic
    fun createFileDirs(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file != null && (!file.exists() || file.deleteRecursively())

    @JvmStatic
    fun deleteFile(path: String?): Boolean = !path.isNullOrEmpty() && deleteFile(File(path))

    /**
     * False when the path climbs out of its directory ("../"), which a mini app may not do.
     */
    @JvmStatic
    fun checkPathTravel(path: String?): Boolean {
        if (path.isNullOrEmpty()) return true
        val decoded = runCatching { java.net.URLDecoder.decode(path, "UTF-8") }.getOrDefault(path)
        return !decoded.contains("../") && !decoded.contains("..\\")
    }
}
