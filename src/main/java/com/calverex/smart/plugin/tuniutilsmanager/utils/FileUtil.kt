package com.calverex.smart.plugin.tuniutilsmanager.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Writes bitmaps the utils plugin makes (GIF frames, screenshots) to files: PNG for a .png path,
 * otherwise JPEG.
 */
object FileUtil {
    fun saveFile(bitmap: Bitmap, path: String) {
        val file = File(path)
        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
        val format = if (path.lowercase().endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
    }
}
