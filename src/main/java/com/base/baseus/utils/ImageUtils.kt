package com.base.baseus.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Bitmaps for video thumbnails: a video's first frame, a resource scaled to a size, and one bitmap
 * drawn centred over another (a play icon over a frame). Calls block; run them off the main thread.
 */
object ImageUtils {

    /** A content uri for [file], shared through the app's file provider. */
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    /**
     * Reads the first frame of the video at [url] (a web address, a content URI or a file path),
     * scales it to [width] x [height] and hands it to [callback]. Throws when no frame can be read.
     */
    @JvmStatic
    fun loadBitmap(url: String, context: Context, width: Int, height: Int, callback: (Bitmap) -> Unit) {
        val retriever = MediaMetadataRetriever()
        try {
            when {
                url.startsWith("http://") || url.startsWith("https://") -> retriever.setDataSource(url, HashMap())
                url.startsWith("content://") -> retriever.setDataSource(context, Uri.parse(url))
                else -> retriever.setDataSource(url)
            }
            val frame = retriever.frameAtTime ?: throw IllegalStateException("no frame in $url")
            callback(Bitmap.createScaledBitmap(frame, width, height, true))
        } finally {
            retriever.release()
        }
    }

    /**
     * The first frame of the video at [url] (a web address or a file path) at its own size, or
     * null when the url is empty or no frame can be read.
     */
    @JvmStatic
    fun getVideoFirstFrame(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        val retriever = MediaMetadataRetriever()
        return try {
            if (url.startsWith("http://") || url.startsWith("https://")) retriever.setDataSource(url, HashMap())
            else retriever.setDataSource(url)
            retriever.frameAtTime
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    /** The resource [resId] decoded and scaled to [width] x [height]. */
    @JvmStatic
    fun decodeScaledResource(resources: Resources, resId: Int, width: Int, height: Int): Bitmap {
        val bitmap = BitmapFactory.decodeResource(resources, resId)
            ?: throw Resources.NotFoundException("no bitmap for resource $resId")
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** A copy of [background] with [foreground] drawn over its centre. */
    @JvmStatic
    fun combineBitmaps(background: Bitmap, foreground: Bitmap): Bitmap {
        val result = background.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawBitmap(
            foreground,
            (result.width - foreground.width) / 2f,
            (result.height - foreground.height) / 2f,
            null
        )
        return result
    }
}
