package io.mimi.sdk.profile.results.ptt.audiogram.plotter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import io.mimi.sdk.profile.results.ptt.audiogram.Plottable
import io.mimi.sdk.profile.results.ptt.audiogram.heightFromBaseline
import io.mimi.sdk.profile.results.ptt.audiogram.textWidth
import io.mimi.sdk.ux.util.px

/**
 * Draws the x and y axis labels placed against viewBounds. The y label is turned to read bottom to
 * top.
 */
internal class AxisLabelPlotter(
    private val viewBounds:RectF,
    private val xAxisLabel: String,
    private val yAxisLabel: String,
    private val style: Style
    ) : Plottable {
    /**
     * Scratch objects shared by every draw call, so draws on one instance must not run at the same
     * time.
     */
    private val textBounds = Rect()
    private val fontMetrics = Paint.FontMetrics()

    override fun draw(canvas: Canvas) {
        drawXAxisLabel(canvas)
        drawYAxisLabel(canvas)
    }


    // x-axis label is drawn below the view bounds, right of the horizontal center
    private fun drawXAxisLabel(canvas: Canvas) {
        // get placement coordinates
        style.axisLabelPaint.getTextBounds(xAxisLabel, 0, xAxisLabel.length, textBounds)
        style.axisLabelPaint.getFontMetrics(fontMetrics)
        // Starts 34dp right of the horizontal centre. The baseline sits 8dp below the bottom edge.
        val x = viewBounds.right / 2 + 34.px().toFloat()
        val y = viewBounds.bottom + 8.px().toFloat()

        // draw text
        canvas.drawText(xAxisLabel, x, y, style.axisLabelPaint)
    }

    // yAxis label is rotated 90 deg ccw
    // to rotate text we first save the canvas, rotate the canvas (which rotates all canvas objects)
    // and then draw the rotated text.  We must always return the canvas to what is was before rotation
    private fun drawYAxisLabel(canvas: Canvas) {
        // get placement coordinates
        style.axisLabelPaint.getTextBounds(yAxisLabel, 0, yAxisLabel.length, textBounds)
        style.axisLabelPaint.getFontMetrics(fontMetrics)
        // Rotated glyphs rise toward the left, so x moves right by getAscent to keep them inside
        // the left edge.
        val x = fontMetrics.heightFromBaseline
        // After rotation the text runs upward from y. Starting one padded text width below the top
        // keeps its end inside the view.
        val y = viewBounds.top + textBounds.textWidth.toInt()

        // save canvas and rotate
        val restoreCount = canvas.save()
        // Pivoting on the draw point leaves the text start at (x, y).
        canvas.rotate(-90f, x, y)

        // draw rotated text, then return canvas to what it was before
        try {
            canvas.drawText(yAxisLabel, x, y, style.axisLabelPaint)
        } finally {
            canvas.restoreToCount(restoreCount)
        }
    }

    /**
     * [axisLabelPaint] is used to draw axis labels.
     */
    internal data class Style(val axisLabelPaint: Paint)
}
