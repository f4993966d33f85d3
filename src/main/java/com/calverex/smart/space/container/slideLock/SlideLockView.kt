/*
 * Paints a rounded background track behind a draggable lock button (lock_btn) and a label
 * (lock_text). A ViewDragHelper, built with a DragCallback bound to this view, gets intercepted
 * and direct touches, and computeScroll keeps its settle animation going. updateBackgroundRect
 * turns the button's left offset into a new track rectangle and label alpha. Widths come from
 * maxWidth, which onMeasure sets. onFinishInflate finds the child views and posts the first
 * rectangle once layout has run. setCallback stores the listener that mCallback holds for
 * reporting an unlock.
 */
package com.calverex.smart.space.container.slideLock

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.customview.widget.ViewDragHelper

import com.calverex.smart.space.container.R

class SlideLockView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundPaint : Paint
    private val rect = RectF()

    internal var mLockBtnWidth: Int = 0

    internal var mLeftMaxDistance: Int = 0

    internal var isUnlock = false
    private var maxWidth: Int = 0
    private var initialCornerRadius: Float = 0.0f// 初始圆角半径
    private var cornerRadius: Float = 0.0f// 当前圆角半径
    internal var mViewDragHelper: ViewDragHelper? = null
    internal var mLockBtn: FrameLayout? = null
    private var mLockTextView: TextView? = null

    init {
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.slidelockbgcolor)
        }
        // 初始化圆角半径
        initialCornerRadius = 200f
        cornerRadius = initialCornerRadius
        // A sensitivity of 0.3 scales the helper's touch slop by 1/0.3, so a drag must travel
        // about three times further before it is captured.
        mViewDragHelper = ViewDragHelper.create(this, 0.3f, DragCallback(this))
    }

    internal fun updateBackgroundRect(left: Int, leftMaxDistance: Int, lockBtnWidth: Int) {
        // leftMaxDistance must be positive, and at least 2 for progress2, because the halving uses
        // integer division.
        val progress : Float = 1.0f - (left.toFloat() / leftMaxDistance.toFloat())
        val progress2 : Float = 1.0f - (left.toFloat() / (leftMaxDistance / 2).toFloat())
        Log.d("SlideLockView", "updateBackgroundRect left:${left}, leftMaxDistance:$leftMaxDistance progress:$progress lockBtnWidth:$lockBtnWidth")
        // With maxWidth 600, button 100, leftMaxDistance 500 and left 250, progress is 0.5 and the
        // width is 250. The right edge is then 250+250+100=600, so the track's right edge stays
        // put while its left edge follows the button.
        val currentWidth = (maxWidth - lockBtnWidth) * progress
        rect.set(left.toFloat(), (mLockBtn?.top?.toFloat() ?: 0f), currentWidth + left.toFloat() + lockBtnWidth, (mLockBtn?.bottom?.toFloat() ?: 0f))
        mLockTextView?.let {
            // The label is fully opaque at left 0 and reaches alpha 0 at half of leftMaxDistance
            // (250 in the example above).
            it.alpha = progress2
        }
        invalidate()
    }

    override fun computeScroll() {
        super.computeScroll()
        // continueSettling(true) advances the settle animation one step; redrawing brings another
        // computeScroll until it returns false.
        if (mViewDragHelper?.continueSettling(true) == true) {
            invalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        Log.d("SlideLockView", "dispatchDraw")
        // The track is drawn before super, so the children appear on top of it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint)
        super.dispatchDraw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        Log.d("SlideLockView", "onDraw")
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint)
        super.onDraw(canvas)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        Log.d("SlideLockView", "onFinishInflate")
        // 确保 mLockBtn 已经被正确地初始化
        mLockBtn = findViewById(R.id.lock_btn)
        mLockTextView = findViewById(R.id.lock_text)
        mLockBtn?.let {
            // Posting defers the read until after layout, when the button's left, top and bottom
            // hold real values.
            it.post {
                mLockBtn?.let {
                    val left = it.left
                    Log.d("SlideLockView", "onFinishInflate:\$${left},${mLockBtn?.top},${mLockBtn?.bottom}")
                    // The initial track spans from the button's left edge across the full measured
                    // width, at the button's height.
                    rect.set(left.toFloat(),(mLockBtn?.top?.toFloat() ?: 0f), left.toFloat() + maxWidth, (mLockBtn?.bottom?.toFloat() ?: 0f)) // 更新矩形大小
                    invalidate()
                }
            }
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The parent's own interception is used only when no drag helper exists.
        return mViewDragHelper?.shouldInterceptTouchEvent(event) ?: super.onInterceptTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Log.d("SlideLockView", "onLayout:\$${left}, " +  "${right}")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Updated on every measure pass, so the track width follows the latest measured width.
        maxWidth = measuredWidth  // 在 onMeasure 时设置初始宽度
        Log.d("SlideLockView", "onMeasure:${maxWidth},${width},${left}, " +  "${right}")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mViewDragHelper?.processTouchEvent(event)
        // Returning true consumes every event, so the drag helper gets the rest of the gesture
        // after ACTION_DOWN.
        return true
    }

    internal var mCallback : Callback? = null
    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    // SlideLockActivity implements this to return its unlock result and close.
    interface Callback {
        fun onUnlock()
    }
}
