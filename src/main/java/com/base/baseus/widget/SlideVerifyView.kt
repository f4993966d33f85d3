/*
 * Draws a rounded track, a filled part up to the thumb's right edge and the thumb, all placed from
 * thumbLeft. Touch events move thumbLeft between 0 and maxLeft. Once isVerified is set, the view
 * ignores touches, and nothing in the class clears it.
 */
package com.base.baseus.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 滑块验证: the user drags the thumb from the left end of the track to the right end. Letting go
 * before the end puts the thumb back; reaching the end marks the view verified and keeps the thumb
 * there.
 */
class SlideVerifyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    var isVerified: Boolean = false
        private set

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E6E6E6") }
    private val donePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#7ED321") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#333333") }
    private val rect = RectF()
    private var thumbLeft = 0f
    private var dragging = false
    private var downOffset = 0f

    /**
     * The thumb is a square as tall as the view, at least 1px. maxLeft is where its right edge
     * meets the track's end: for example, width 300 and height 44 give a 44px thumb and a maxLeft
     * of 256.
     */
    private val thumbWidth: Float get() = height.toFloat().coerceAtLeast(1f)
    private val maxLeft: Float get() = (width - thumbWidth).coerceAtLeast(0f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for at least 44dp of height unless the parent's spec forces another size; the width
        // takes what the parent offers.
        val minHeight = (44 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(minHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        rect.set(0f, 0f, width.toFloat(), h)
        canvas.drawRoundRect(rect, h / 2, h / 2, trackPaint)
        rect.set(0f, 0f, thumbLeft + thumbWidth, h)
        canvas.drawRoundRect(rect, h / 2, h / 2, donePaint)
        rect.set(thumbLeft, 0f, thumbLeft + thumbWidth, h)
        canvas.drawRoundRect(rect, h / 2, h / 2, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isVerified || !isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = event.x >= thumbLeft && event.x <= thumbLeft + thumbWidth
                // downOffset keeps the grab point inside the thumb, so a press 20px into the thumb
                // keeps the thumb's left edge 20px behind the finger while it moves.
                downOffset = event.x - thumbLeft
                return dragging
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                thumbLeft = (event.x - downOffset).coerceIn(0f, maxLeft)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // Only a lift at the far end verifies. A cancel, or a lift short of maxLeft, snaps
                // the thumb back to 0.
                if (event.actionMasked == MotionEvent.ACTION_UP && thumbLeft >= maxLeft) {
                    thumbLeft = maxLeft
                    isVerified = true
                } else {
                    thumbLeft = 0f
                }
                invalidate()
            }
        }
        return true
    }
}
