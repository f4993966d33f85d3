/*
 * Wraps a stroke-style Paint with antialiasing, dithering and round joins and caps, set to the
 * given color and a width in pixels.
 */
package com.ralbenia.intelligent.view.activity.stylus.canvas

import android.graphics.Paint

class BrushPen(color: Int, width: Float) {
    val paint: Paint

    init {
        paint =
            Paint()
        paint.setAntiAlias(true)
        paint.setStyle(Paint.Style.STROKE)
        paint.setDither(true)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setColor(color)
        paint.setStrokeWidth(width)
    }
}
