package com.base.valvodex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A list row that swipes left to uncover the view behind it. The first child is that menu, laid
 * at the end; the last child is the content that slides over it. Letting go past half the menu
 * width leaves the row open, otherwise it closes.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Called when a swipe of this row starts, so a list can close the row open before. */
    var onSwipeStart: ((SwipeLayout) -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var dragging = false

    private val contentView: View? get() = if (childCount > 1) getChildAt(childCount - 1) else null
    private val menuWidth: Int get() = if (childCount > 1) getChildAt(0).width else 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startOffset = contentView?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    onSwipeStart?.invoke(this)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(event.x - downX) > touchSlop) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    onSwipeStart?.invoke(this)
                }
                if (dragging) {
                    contentView?.translationX = (startOffset + event.x - downX).coerceIn(-menuWidth.toFloat(), 0f)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    val offset = contentView?.translationX ?: 0f
                    if (-offset > menuWidth / 2f) animateOpen() else animateClose()
                }
                dragging = false
            }
        }
        return true
    }

    fun animateOpen() {
        contentView?.animate()?.translationX(-menuWidth.toFloat())?.setDuration(200)?.start()
    }

    fun animateClose() {
        contentView?.animate()?.translationX(0f)?.setDuration(200)?.start()
    }

    /** Closes at once, without animation, as a recycled row needs. */
    fun snapClosed() {
        contentView?.animate()?.cancel()
        contentView?.translationX = 0f
    }
}
