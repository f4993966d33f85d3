/*
 * Draws a source bitmap, clipped to a circle, over a solid color background that a
 * half-transparent black layer darkens. fitWithBackground draws the circle at the source's own
 * size and then scales the whole result to imageSize. overlayAlbum scales the circle to albumSize
 * first and then centers it on a background of imageSize. cropCircle is the shared step.
 */
package com.galvozo.ccsdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.Size

internal object BitmapUtils2 {
    fun createBackground(color : Int, size : Size): Bitmap {
        val width = size.width
        val height = size.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        canvas.drawColor(color)
        val paint = Paint()
        // Black at alpha 128 of 255, drawn over the fill, roughly halves the background color's
        // brightness.
        paint.color = Color.argb(128, 0, 0, 0)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        return bitmap
    }

    fun fitWithBackground(bitmap: Bitmap, color: Int, imageSize: Size): Bitmap {
        val originalSize = Size(bitmap.width, bitmap.height)
        val background = createBackground(color, originalSize)
        val cropped = bitmap.cropCircle(originalSize)
        Canvas(background).drawBitmap(cropped, 0f, 0f, null)
        return Bitmap.createScaledBitmap(background, imageSize.width, imageSize.height, true)
    }

    fun overlayAlbum(bitmap: Bitmap, color: Int, imageSize: Size, albumSize : Size): Bitmap {
        val cropped = bitmap.cropCircle(albumSize)
        val overlay = createBackground(color, Size(imageSize.width, imageSize.height))

        // For an imageSize of 200x200 and an albumSize of 120x120, the circle is drawn at (40,
        // 40). An album larger than the image gives negative offsets, so its edges are cut off.
        Canvas(overlay).drawBitmap(
            cropped,
            (imageSize.width - albumSize.width).toFloat() / 2,
            (imageSize.height - albumSize.height).toFloat() / 2,
            null
        )

        return overlay
    }

    fun Bitmap.cropCircle(size: Size): Bitmap {
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val centerX = width / 2.0f
        val centerY = height / 2.0f
        // The radius comes from the width alone. On a bitmap wider than it is tall, the circle is
        // cut at the top and bottom.
        val radius = width / 2.0f

        val path = Path().apply {
            addCircle(centerX, centerY, radius, Path.Direction.CW)
        }
        canvas.clipPath(path)
        canvas.drawBitmap(this, 0f, 0f, null)

        // Pixels outside the circle stay transparent, and they are scaled along with the circle.
        return Bitmap.createScaledBitmap(output, size.width, size.height, true)
    }
}
