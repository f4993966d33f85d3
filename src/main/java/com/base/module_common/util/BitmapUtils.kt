package com.base.module_common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Reads local images into the bytes that are sent to a device.
 */
object BitmapUtils {

    /**
     * Decodes the image file at [path] and compresses it as JPEG at [quality] (0-100). Null when the
     * file is missing or is no image.
     */
    @JvmStatic
    fun getBitmapByLocalUrl(path: String?, quality: Int): ByteArray? {
        if (path.isNullOrEmpty() || !File(path).exists()) return null
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        return ByteArrayOutputStream().use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality.coerceIn(0, 100), out)
            out.toByteArray()
        }
    }
}
