/*
 * Produces a size-limited JPEG copy of an image. The builder opens a stream on a content Uri or
 * file path, and compress() copies it into a uniquely named file under the cache path. Only when
 * that copy is larger than maxSize does it run a sample pass, rotation and save at the builder's
 * quality, then repeated quality passes until the file fits or quality reaches its floor. The
 * result is the cache copy's path, or null if no file was written.
 */
package com.calverex.smart.base.utils.compress

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

class Compressor(val builder: Builder) {

    private var cachePath = builder.cachePath
    private var maxSize = builder.maxSize
    private var originalInputStream = builder.originalInputStream

    class Builder(private val context: Context) {

        internal var originalInputStream: InputStream? = null
        internal var path: String? = null
        internal var uri: Uri? = null
        internal var cachePath: String = context.cacheDir.absolutePath
        internal var maxSize: Long = MAX_SIZE
        internal var quality = DEFAULT_COMPRESS_QUALITY

        fun load(uri: Uri): Builder {
            this.uri = uri
            // The stream is opened here at load time and closed by compress after the copy, so
            // each load feeds one compression; a null descriptor from openFileDescriptor throws.
            this.originalInputStream =
                    ParcelFileDescriptor.AutoCloseInputStream(
                        context.contentResolver.openFileDescriptor(uri, "r")!!
                    )
            return this
        }

        fun load(path: String): Builder {
            this.path = path
            this.originalInputStream = FileInputStream(File(path))
            return this
        }

        /**
         * 自定义压缩缓存路径
         */
        fun cachePath(cachePath: String): Builder {
            this.cachePath = cachePath
            return this
        }

        /**
         * 设置压缩阙值，默认600k，若超过该阙值会进行压缩
         * @param maxSize，最大字节
         */
        fun maxSize(maxSize: Long): Builder {
            this.maxSize = maxSize
            return this
        }

        /**
         * 设置压缩质量，默认60，推荐不要设置太小，否则会很模糊
         * @param quality 压缩质量
         */
        fun quality(quality: Int): Builder {
            this.quality = quality
            return this
        }

        /**
         * 触发压缩并返回压缩结果路径
         */
        fun compress(): String? = Compressor(this).compress()
    }


    /**
     * The test is strictly greater: with the default 614400-byte limit, a file of exactly 614400
     * bytes is left alone, and a missing file also counts as not needing work.
     */
    private fun checkNeedCompress(tempPicPath: String): Boolean {
        if (!File(tempPicPath).exists()) return false
        return File(tempPicPath).length() > this@Compressor.maxSize
    }

    private fun copy2cache(tempPicPath: String): File {
        deleteFile(tempPicPath)
        val cacheFile = File(tempPicPath)
        // With no load call the stream is null and nothing is written, so compress returns null
        // because the old file was deleted first.
        originalInputStream?.use { input ->
            FileOutputStream(cacheFile).use { output ->
                input.copyTo(output, DEFAULT_BUFFER_SIZE)
            }
        }
        return cacheFile
    }

    private fun loopQualityCompress(tempPicPath: String) {
        // Quality steps down before each pass, so the passes run at 90, 80, 70, 60, 50 and 40, at
        // most six, and stop early once the file is within maxSize.
        var currentQuality = MAX_QUALITY
        while (checkNeedCompress(tempPicPath) && currentQuality > MIN_QUALITY) {
            currentQuality -= DIMINISHING_QUALITY
            qualityCompress(
                tempPicPath,
                currentQuality,
            )
        }
    }

    private fun realCompress(tempPicPath: String) {
        val tempPic = File(tempPicPath)

        // If the sampled result is null, the rotation and save are skipped but the quality loop
        // still runs.
        sampleCompress(tempPic)?.let {
            val rotation = determineImageRotation(tempPicPath, it)
            saveBitmap(tempPic, rotation, this@Compressor.builder.quality)
        }
        loopQualityCompress(tempPicPath)
    }

    /**
     * 触发压缩
     */
    fun compress(): String? {
        File(cachePath).mkdirs()
        // The name joins the millisecond clock with a random UUID, so two compressions in the same
        // millisecond use separate files.
        val tempPicPath ="$cachePath${File.separator}${System.currentTimeMillis()}_${UUID.randomUUID()}.jpg"
        copy2cache(tempPicPath)

        if (checkNeedCompress(tempPicPath)) {
            realCompress(tempPicPath)
        }

        return if (File(tempPicPath).exists()) tempPicPath else null
    }

    companion object {
        const val MAX_SIZE = 600 * 1024L  // 600k
        const val DEFAULT_COMPRESS_QUALITY = 60
        const val MAX_QUALITY = 100
        const val MIN_QUALITY = 40
        const val DIMINISHING_QUALITY = 10
        fun with(context: Context): Builder {
            return Builder(context)
        }
    }


}
