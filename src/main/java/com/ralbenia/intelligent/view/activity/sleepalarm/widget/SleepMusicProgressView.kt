/*
 * Circular progress ring that also works as a seek control. setProgress turns a position and
 * duration into a 0..1 fraction and redraws. onDraw paints a full track ring, then a progress arc
 * clockwise from the top for that fraction. Touches, while the view is enabled and seeking is on,
 * move the arc to the touched angle. Only lifting the finger reports the fraction to the listener.
 * Dragging and setProgress share the progress field, so a setProgress call during a drag
 * overwrites the dragged value until the next move.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.ralbenia.intelligent.R
import kotlin.math.atan2

class SleepMusicProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.c_E5E5E5)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.c_fecc2b)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val arcRect = RectF()
    private var progress = 0f
    private var onSeekListener: ((Float) -> Unit)? = null
    private var seekEnabled = true

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is 8% of the smaller side, at least 2px. A 200×200 view gets 16px, and the
        // rect is inset by 8px per edge so the stroke stays inside the bounds.
        val stroke = (minOf(width, height) * 0.08f).coerceAtLeast(2f)
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        val half = stroke / 2f
        arcRect.set(half, half, width - half, height - half)
        canvas.drawArc(arcRect, -90f, 360f, false, trackPaint)
        canvas.drawArc(arcRect, -90f, 360f * progress, false, progressPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || !seekEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP -> {
                progress = progressAtPoint(event.x, event.y)
                invalidate()
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    onSeekListener?.invoke(progress)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun setOnSeekListener(listener: (Float) -> Unit) {
        onSeekListener = listener
    }

    fun setProgress(positionMs: Long, durationMs: Long) {
        progress = if (durationMs > 0L) {
            (positionMs.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
        } else {
            0f
        }
        invalidate()
    }

    fun setSeekEnabled(enabled: Boolean) {
        seekEnabled = enabled
    }

    private fun progressAtPoint(x: Float, y: Float): Float {
        val cx = width / 2f
        val cy = height / 2f
        val angle = Math.toDegrees(atan2((y - cy).toDouble(), (x - cx).toDouble()))
        // atan2 is measured from the +x axis with y pointing down, in -180..180. Adding 90 puts 0
        // at the top, and adding 360 before % keeps the result non-negative. For example, a touch
        // straight right of centre gives 0°, which becomes 90/360 = 0.25; straight above gives
        // -90°, which becomes 0.
        val normalized = ((angle + 90.0 + 360.0) % 360.0 / 360.0).toFloat()
        return normalized.coerceIn(0f, 1f)
    }
}
