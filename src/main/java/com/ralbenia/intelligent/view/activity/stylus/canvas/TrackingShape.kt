/*
 * Builds a smoothed stroke path from successive touch points and draws it with its pen's paint;
 * start must come first, then lineTo for each move and end for the final point.
 */
package com.ralbenia.intelligent.view.activity.stylus.canvas

import android.graphics.Canvas
import android.graphics.Path

class TrackingShape(var pen: BrushPen) {
    private var path: Path? = null
    private var startX = 0
    private var startY = 0
    private var lastX = 0
    private var lastY = 0
    private var endX = 0
    private var endY = 0

    init {
        this.path = Path()
    }

    fun draw(canvas: Canvas) {
        canvas.drawPath(this.path!!, pen.paint)
    }

    fun start(x: Int, y: Int) {
        this.startX = x
        this.startY = y
        this.path!!.moveTo(x.toFloat(), y.toFloat())
        this.lastX = x
        this.lastY = y
    }

    fun lineTo(x: Int, y: Int) {
        // The curve bends toward the previous point and stops midway to the new one, e.g. last
        // (10,10) and new (20,30) end it at (15,20).
        this.path!!.quadTo(
            lastX.toFloat(), lastY.toFloat(), (x + lastX) / 2.0f, (y + lastY) / 2.0f
        )
        this.lastX = x
        this.lastY = y
    }

    fun end(x: Int, y: Int) {
        this.endX = x
        this.endY = y
        lineTo(x, y)
    }
}
