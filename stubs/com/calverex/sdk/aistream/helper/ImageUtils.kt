// Stand-in for the device SDK's AI-stream image helper: an image file turned into JPEG bytes with its size.
package com.calverex.sdk.aistream.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object ImageUtils {
    class CompressedImage(val imageData: ByteArray, val width: Int, val height: Int)

    fun compressImageToJpeg(filePath: String): CompressedImage? {
        val bitmap = BitmapFactory.decodeFile(filePath) ?: return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
        return CompressedImage(out.toByteArray(), bitmap.width, bitmap.height)
    }
}
