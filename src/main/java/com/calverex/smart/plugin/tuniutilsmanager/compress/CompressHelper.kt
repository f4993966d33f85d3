/*
 * Decodes, downscales, rotates and re-encodes image files as JPEG. resizeImage decodes an image
 * twice, once for its bounds and once for its pixels. It then fits the result into the requested
 * box and, for a JPG, rotates it by the OrientationUtils value. saveBitmap overwrites a file with
 * a JPEG encoding, and loopQualityCompress repeats qualityCompress at falling quality while the
 * file is larger than the limit.
 */
package com.calverex.smart.plugin.tuniutilsmanager.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlin.math.roundToInt
import kotlin.math.min

/**
 * Quality points removed on each pass of loopQualityCompress.
 */
const val DIMINISHING_QUALITY = 10

private const val TAG = "CompressHelper"

/**
 * Returns the smaller of the integer quotients originalHeight / height and originalWidth / width,
 * or 1 when no side exceeds the target; a 4000x3000 source with a 1000x1000 target gives min(3, 4)
 * = 3.
 */
private fun calculateInSampleSize(option: BitmapFactory.Options, width: Int, height: Int): Int {
    val originalWidth: Int = option.outWidth
    val originalHeight: Int = option.outHeight
    var inSampleSize = 1
    if (originalWidth > width || originalHeight > height) {
        val widthRadio = (originalHeight / height).toDouble().roundToInt()
        val heightRadio = (originalWidth / width).toDouble().roundToInt()
        inSampleSize = min(widthRadio, heightRadio)
    }
    return inSampleSize
}

/**
 * A missing file counts as not needing compression, which also ends loopQualityCompress; maxSize
 * is compared with the file length in bytes.
 */
private fun checkNeedCompress(tempPicPath: String, maxSize: Int): Boolean {
    val file = File(tempPicPath)
    if (!file.exists() ) {
        return  false
    }
    return file.length() > maxSize
}

/**
 * JPG file, return Exif orientation Orientation value
 * */
private fun getOrientation(imagePath: String): Int {

    val file: File = File(imagePath)
    val fileBytes = file.readBytes()

    return OrientationUtils.getOrientation(fileBytes)
}

fun loadBitmap(picPath: String): Bitmap {
    return BitmapFactory.decodeFile(picPath)
}

fun loopQualityCompress(tempPicPath: String, quality: Int, maxSize: Int) {
    // Starting at 90, passes encode at 80, 70 and 60 and then stop, since 60 is not above 60; each
    // pass decodes the previous output again.
    var tempQuality = quality
    // loop quality compress
    while (checkNeedCompress(tempPicPath, maxSize) && tempQuality > 60) {
        tempQuality -= DIMINISHING_QUALITY
        qualityCompress(tempPicPath, tempQuality)
    }
}

fun qualityCompress(tempPicPath: String, quality: Int) {
    val file = File(tempPicPath)
    val tempBitmap = loadBitmap(tempPicPath)
    saveBitmap(file, tempBitmap, quality)
}

fun resizeImage(imagePath: String, reqWidth: Int, reqHeight: Int): Bitmap {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imagePath, options)
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
    options.inJustDecodeBounds = false
    val bitmap = BitmapFactory.decodeFile(imagePath, options)

    val imgRatio: Float = bitmap.width.toFloat() / bitmap.height.toFloat()
    val reqWidthImageView = reqWidth.toFloat()
    val reqHeightImageView = reqHeight.toFloat()
    val reqRatio = reqWidthImageView / reqHeightImageView

    val wRatio: Float
    val hRatio: Float


    // A 1000x500 bitmap in an 800x600 box takes the else branch with both ratios 0.8, giving
    // 800x400; a 500x1000 bitmap takes this branch with both 0.6, giving 300x600.
    if (reqRatio > imgRatio) {
        wRatio = (reqHeightImageView * imgRatio) / bitmap.width
        hRatio = (reqHeightImageView) / bitmap.height
    } else {
        wRatio = (reqWidthImageView) / bitmap.width
        hRatio = ((reqWidth.toFloat() / imgRatio)) / bitmap.height
    }

    val matrix = Matrix()
    matrix.postScale(wRatio, hRatio)
    val bitmapResize = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    // createBitmap can return its source, so the source is recycled only when a new bitmap was
    // made.
    if (bitmap != bitmapResize) {
        bitmap.recycle()
    }

    val file: File = File(imagePath)
    val isJpg = OrientationUtils.isJPG(file.readBytes())
    if (isJpg) {
        return rotatingImage(bitmapResize, getOrientation(imagePath))
    }

    return bitmapResize
}

private fun rotatingImage(bitmap: Bitmap, angle: Int): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(angle.toFloat())
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

fun saveBitmap(tempPicFile: File, tempBitmap: Bitmap, quality: Int = 100) {

    // The new encoding is built fully in memory before it is written to the same path.
    tempPicFile.delete()

    ByteArrayOutputStream().use { out ->
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        FileOutputStream(tempPicFile).use { fileOutputStream -> out.writeTo(fileOutputStream) }
    }
}
