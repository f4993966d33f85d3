package com.calverex.smart.base.utils.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/** Longest edge that sampling brings a picture down to. */
private const val MAX_EDGE = 1920

internal fun deleteFile(path: String) {
    val file = File(path)
    if (file.exists()) file.delete()
}

/** Decodes the picture with a power-of-two sample size that brings its longest edge to MAX_EDGE. */
internal fun sampleCompress(file: File): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.absolutePath, bounds)
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_EDGE) sample *= 2
    return BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
}

/** Turns the bitmap upright by the EXIF orientation of the file it came from. */
internal fun determineImageRotation(path: String, bitmap: Bitmap): Bitmap {
    val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> return bitmap
    }
    val matrix = Matrix().apply { postRotate(degrees) }
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

internal fun saveBitmap(file: File, bitmap: Bitmap, quality: Int) {
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
}

/** Re-encodes the JPEG at the given path with the given quality. */
internal fun qualityCompress(path: String, quality: Int) {
    val bitmap = BitmapFactory.decodeFile(path) ?: return
    saveBitmap(File(path), bitmap, quality)
}
