/*
 * Lays out levelNum equal rounded steps across the width, separated by a fixed gap, and fills the
 * steps up to mCurrentLevel. A touch maps its x position to a level using the same step count and
 * redraws while the finger moves. The level is reported only when the finger lifts. The setters
 * change state and redraw without calling the listener.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.base.baseus.utils.DensityUtil

/**
 * A bar split into levelNum steps (levels 1..levelNum). Touching or dragging selects a level; the
 * listener hears the level once the finger is lifted. While disabled it is drawn grey and ignores
 * touches.
 */
class CommonLevelSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnLevelChangeListener {
        fun onLevelChanged(level: Int)
    }

    /**
     * Always within 1..levelNum, because every setter and the touch handler clamp it.
     */
    var mCurrentLevel: Int = 1
        private set
    private var levelNum: Int = 5
    private var isEnable: Boolean = true
    private var listener: OnLevelChangeListener? = null

    private val gap = DensityUtil.dp2px(context, 4f).toFloat()
    private val radius = DensityUtil.dp2px(context, 6f).toFloat()
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EFF0F2") }
    private val levelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FECC2B") }
    private val disabledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#C9CDD4") }
    private val rect = RectF()

    fun setOnProgressChangeListener(listener: OnLevelChangeListener?) {
        this.listener = listener
    }

    /** The number of steps; the current level is kept within 1..levelNum. */
    fun setLevelNum(num: Int) {
        // At least one step, so the divisions by levelNum in onDraw and onTouchEvent never divide
        // by zero.
        levelNum = num.coerceAtLeast(1)
        mCurrentLevel = mCurrentLevel.coerceIn(1, levelNum)
        invalidate()
    }

    fun setCurrentLevel(level: Int) {
        // Does not call the listener; only a finished touch does.
        mCurrentLevel = level.coerceIn(1, levelNum)
        invalidate()
    }

    fun setIsEnable(enable: Boolean) {
        isEnable = enable
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: a width of 300 px, a gap of 12 px and five steps give (300 - 48) / 5 = 50.4 px
        // per step.
        val stepWidth = (width - gap * (levelNum - 1)) / levelNum
        for (i in 0 until levelNum) {
            val left = i * (stepWidth + gap)
            rect.set(left, 0f, left + stepWidth, height.toFloat())
            val paint = when {
                // Steps whose index is below the level are filled: level 3 fills indices 0, 1 and
                // 2.
                i >= mCurrentLevel -> backgroundPaint
                isEnable -> levelPaint
                else -> disabledPaint
            }
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While disabled, or before layout gives the view a width, the touch is not consumed. The
        // width check also keeps the division below from dividing by zero.
        if (!isEnable || width == 0) return false
        // Example: width 300, x 130 and five steps give 130 / 300 * 5 = 2.17, which truncates to
        // 2, plus 1 gives level 3. Gaps are ignored, and an x outside the view is clamped to the
        // first or last level.
        val level = ((event.x / width) * levelNum).toInt().plus(1).coerceIn(1, levelNum)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over a horizontal drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                if (level != mCurrentLevel) {
                    mCurrentLevel = level
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                mCurrentLevel = level
                invalidate()
                // Called on every lift, even when the level did not change.
                listener?.onLevelChanged(mCurrentLevel)
            }
        }
        return true
    }
}
