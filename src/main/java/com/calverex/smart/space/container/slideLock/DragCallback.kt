/*
 * Drives the drag of a slide-to-unlock control through ViewDragHelper. Capture records the
 * button's width and its farthest left offset on the view. Each move is clamped to that range and
 * repaints the track's fill, and release settles the button at one end.
 */
package com.calverex.smart.space.container.slideLock

import android.view.View
import androidx.customview.widget.ViewDragHelper

/**
 * Lets only the lock button of [slideLockView] be dragged, sideways between the start and the end
 * of the track. Let go past the middle it slides to the end and unlocks; else it slides back.
 */
internal class DragCallback(private val slideLockView: SlideLockView) : ViewDragHelper.Callback() {

    /**
     * Once isUnlock is set nothing is captured, so the button can no longer be dragged.
     */
    override fun tryCaptureView(child: View, pointerId: Int): Boolean =
        !slideLockView.isUnlock && child === slideLockView.mLockBtn

    override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
        slideLockView.mLockBtnWidth = capturedChild.width
        // The end stop is the view width less the right padding and the button width, floored at
        // 0; e.g. width 300, padding 10 and button 60 give 230.
        slideLockView.mLeftMaxDistance =
            (slideLockView.width - slideLockView.paddingRight - capturedChild.width).coerceAtLeast(0)
    }

    override fun getViewHorizontalDragRange(child: View): Int = slideLockView.mLeftMaxDistance

    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
        left.coerceIn(0, slideLockView.mLeftMaxDistance.coerceAtLeast(0))

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = child.top

    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        // With no room to slide (max 0) the fill is not redrawn.
        if (slideLockView.mLeftMaxDistance > 0) {
            slideLockView.updateBackgroundRect(left, slideLockView.mLeftMaxDistance, slideLockView.mLockBtnWidth)
        }
    }

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        val helper = slideLockView.mViewDragHelper ?: return
        val max = slideLockView.mLeftMaxDistance
        // With max 230, release at left 115 or more (230 / 2 in integer division) unlocks; at 114
        // the button slides back to 0.
        if (max > 0 && releasedChild.left >= max / 2) {
            helper.settleCapturedViewAt(max, releasedChild.top)
            slideLockView.isUnlock = true
            slideLockView.mCallback?.onUnlock()
        } else {
            helper.settleCapturedViewAt(0, releasedChild.top)
        }
        slideLockView.invalidate()
    }
}
