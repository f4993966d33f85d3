/*
 * A single-thumb slider. valueAt turns a touch x into a value, and setValue clamps it, stores it
 * in the one SeekBarState, reports it and invalidates. onDraw maps the stored value back to an x.
 * valueAt and onDraw share the same track ends, inset by thumbRadius inside the padding, so a
 * thumb at either end stays within the view. setProgress and touches both go through setValue.
 */
package com.base.baseus.widget.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A seek bar with one thumb over the range min..max (1 to 5 by default). The thumb's value is
 * read through rangeSeekBarState; a drag reports to the OnRangeChangedListener.
 */
class RangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** The value a thumb stands at. */
    class SeekBarState(var value: Float)

    /**
     * Changing these bounds does not re-clamp the stored value; onDraw maps whatever value is
     * stored.
     */
    var minProgress = 1f
    var maxProgress = 5f

    private val state = SeekBarState(minProgress)

    /** One state, for the single (left) thumb. */
    val rangeSeekBarState: Array<SeekBarState>
        get() = arrayOf(state)

    private var listener: OnRangeChangedListener? = null
    private val density = context.resources.displayMetrics.density
    /**
     * Sizes are dp times density: a 10 dp thumb radius and 4 dp track lines.
     */
    private val thumbRadius = 10 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = 4 * density
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#fd6906")
        strokeWidth = 4 * density
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        this.listener = listener
    }

    /** Moves the thumb, clamped to the range. */
    fun setProgress(value: Float) {
        setValue(value, false)
    }

    private fun setValue(value: Float, fromUser: Boolean) {
        // The one value is passed as both left and right. The listener is called even when the
        // value is unchanged.
        state.value = value.coerceIn(minProgress, maxProgress)
        listener?.onRangeChanged(this, state.value, state.value, fromUser)
        invalidate()
    }

    private fun valueAt(x: Float): Float {
        val start = paddingLeft + thumbRadius
        val end = width - paddingRight - thumbRadius
        // A view too narrow for a track returns the minimum instead of dividing by a zero or
        // negative span.
        if (end <= start) return minProgress
        // This is a linear map between the track ends. For example, with start 30, end 330 and
        // range 1..5, x=180 gives fraction 0.5 and value 3. A touch past either end clamps to the
        // nearest bound.
        val fraction = ((x - start) / (end - start)).coerceIn(0f, 1f)
        return minProgress + fraction * (maxProgress - minProgress)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // This keeps a scrolling parent from taking over the drag once it has started.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this, true)
                setValue(valueAt(event.x), true)
            }
            MotionEvent.ACTION_MOVE -> setValue(valueAt(event.x), true)
            // UP and CANCEL both apply the last x before the end of the drag is reported, so a
            // cancelled touch still moves the thumb.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setValue(valueAt(event.x), true)
                listener?.onStopTrackingTouch(this, true)
            }
        }
        // Consuming every event while enabled keeps the rest of the gesture coming to this view.
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height asks for the thumb's diameter plus vertical padding; the width follows the
        // parent's spec.
        val height = resolveSize((thumbRadius * 2 + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val start = paddingLeft + thumbRadius
        val end = width - paddingRight - thumbRadius
        val y = height / 2f
        // Equal bounds would divide by zero, so the thumb is then drawn at the track start.
        val fraction = if (maxProgress > minProgress) (state.value - minProgress) / (maxProgress - minProgress) else 0f
        val thumbX = start + fraction * (end - start)
        canvas.drawLine(start, y, end, y, trackPaint)
        canvas.drawLine(start, y, thumbX, y, progressPaint)
        canvas.drawCircle(thumbX, y, thumbRadius, progressPaint)
        // A white circle at 60% of the radius over the filled thumb leaves a coloured ring.
        canvas.drawCircle(thumbX, y, thumbRadius * 0.6f, thumbPaint)
    }
}
