/*
 * Draws a thin full ring in a theme colour and, on top of it, an arc that starts at 12 o'clock and
 * sweeps clockwise as far as the progress value, which is clamped to 0..1000.
 */
package com.calverex.smart.activator.search.result.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.calverex.smart.theme.ThingTheme

/** This many pixels for the number of dp. */
internal fun Int.dp(): Float = this * android.content.res.Resources.getSystem().displayMetrics.density

/** A ring that fills as a device's pairing time runs out: progress goes from 0 to 1000. */
class ThingCircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var progress = 0f
    private val bounds = RectF()
    /**
     * Both paints take their theme colours once, when the view is built.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.dp()
        color = ThingTheme.INSTANCE.B3().n6
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.dp()
        color = ThingTheme.INSTANCE.m1
    }

    fun setProgress(value: Float) {
        // Out-of-range values are clamped, so 1200 becomes 1000 and -5 becomes 0. Nothing redraws
        // until refresh is called.
        progress = value.coerceIn(0f, MAX)
    }

    fun getProgress(): Float = progress

    fun refresh() = invalidate()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The oval is inset by the stroke width so the stroke, which is centred on the oval's
        // edge, is not cut off by the view's bounds.
        val inset = trackPaint.strokeWidth
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
        // The sweep is 360 * progress / 1000 degrees from -90. For example, progress 250 draws a
        // quarter arc from 12 to 3 o'clock.
        canvas.drawArc(bounds, -90f, 360f * progress / MAX, false, progressPaint)
    }

    private companion object {
        const val MAX = 1000f
    }
}
