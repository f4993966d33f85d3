/*
 * Attaches a touch listener that moves the pop view by the finger's movement. Each move is clamped
 * so the view stays inside its parent. A drag starts only once the finger passes the system touch
 * slop, so short taps still reach the view's click handling.
 */
package com.zenlanex.smart.gzlminiapp.ide.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.zenlanex.smart.gzlminiapp.ide.view.IDtoolsPopView

/** Lets a floating view be dragged inside its parent; a touch that does not move stays a click. */
object DragViewUtil {
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun registerDragAction(popView: IDtoolsPopView) {
        val view = popView.getView()
        val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var dragging = false
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    dragging = false
                    // Returning false on down leaves the gesture to the view's own click handling
                    // until a drag starts.
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = (event.rawX - downX).toInt()
                    val dy = (event.rawY - downY).toInt()
                    // Either axis past the slop starts the drag; with a slop of 8, dx = 10 and dy
                    // = 0 begins dragging.
                    if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) dragging = true
                    if (dragging) {
                        val parent = v.parent as? View
                        val maxLeft = (parent?.width ?: Int.MAX_VALUE) - v.width
                        val maxTop = (parent?.height ?: Int.MAX_VALUE) - v.height
                        // With a parent 1000 wide and a view 200 wide, left 850 becomes 800;
                        // maxOf(0, …) keeps the range non-empty when the view is wider than its
                        // parent, where coerceIn would throw.
                        val left = (v.left + dx).coerceIn(0, maxOf(0, maxLeft))
                        val top = (v.top + dy).coerceIn(0, maxOf(0, maxTop))
                        popView.setLayout(left, top, left + v.width, top + v.height)
                        // Resetting the anchor makes each later move apply only the delta since
                        // the last one.
                        downX = event.rawX
                        downY = event.rawY
                    }
                    // Returning true while dragging consumes the move, so lifting the finger does
                    // not count as a click.
                    dragging
                }
                else -> dragging
            }
        }
    }
}
