package com.calverex.smart.plugin.tuniutilsmanager.compress

import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream

/**
 * Reads what CompressHelper needs from the image bytes: whether they are a JPEG, and the rotation
 * in degrees that the EXIF orientation tag asks for (0 when there is none or it can't be read).
 */
object OrientationUtils {

    @JvmStatic
    fun isJPG(bytes: ByteArray?): Boolean =
        bytes != null && bytes.size > 2 &&
            bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()

    @JvmStatic
    fun getOrientation(bytes: ByteArray?): Int {
        if (bytes == null || bytes.isEmpty()) return 0
        return try {
            ExifInterface(ByteArrayInputStream(bytes)).rotationDegrees
        } catch (e: Exception) {
            0
        }
    }
}
