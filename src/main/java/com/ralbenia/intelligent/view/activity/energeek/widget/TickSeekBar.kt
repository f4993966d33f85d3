/*
 * Draws small rounded tick marks across the SeekBar track at chosen progress values. It also
 * exposes getTickX, which maps a value to its x pixel so that other views can line up with a tick.
 * setTickValues replaces the list and triggers a redraw. onDraw paints the ticks after
 * super.onDraw, so they appear over the track and thumb.
 */
package com.ralbenia.intelligent.view.activity.energeek.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatSeekBar

class TickSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val tickValues = mutableListOf<Int>()

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#66000000")
        style = Paint.Style.FILL
    }

    private val tickWidth = dpToPx(2f)
    private val tickHeight = dpToPx(6f)
    private val tickRadius = dpToPx(1f)
    private val tickRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (tickValues.isEmpty()) return

        val centerY = height / 2f

        for (value in tickValues) {
            // Ticks at or beyond min or max are never drawn.
            if (value <= min || value >= max) continue

            val x = getTickX(value)
            if (x < 0) continue

            tickRect.set(
                x - tickWidth / 2f,
                centerY - tickHeight / 2f,
                x + tickWidth / 2f,
                centerY + tickHeight / 2f
            )

            canvas.drawRoundRect(tickRect, tickRadius, tickRadius, tickPaint)
        }
    }

    /**
     * Calling this with no arguments clears all ticks.
     */
    fun setTickValues(vararg values: Int) {
        tickValues.clear()
        tickValues.addAll(values.toList())
        invalidate()
    }

    fun getTickX(value: Int): Float {
        val range = max - min
        // Returns -1 for an unmeasured view or an empty range, and callers treat negative results
        // as having no position.
        if (range <= 0 || width == 0) return -1f

        val available = width - paddingLeft - paddingRight
        if (available <= 0) return -1f

        // Example: min 0, max 140, width 300 and padding 10 on each side give available 280, so
        // value 15 maps to 10 + 280 × 15/140 = 40. In RTL the scale is mirrored, giving 260.
        var scale = (value - min).toFloat() / range
        if (isRtl()) {
            scale = 1f - scale
        }

        return paddingLeft + available * scale
    }

    private fun isRtl(): Boolean {
        return layoutDirection == LAYOUT_DIRECTION_RTL
    }

    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }
}
