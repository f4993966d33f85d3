/*
 * Smooth-scrolls a RecyclerView so the target item's center meets the list's center, at a speed
 * scaled by how far the selection jumps. scrollToCenter stores both positions in companion fields,
 * which each CenterSmoothScroller reads when it computes its speed.
 */
package com.valvodex.mall.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CenterLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    companion object{
        /**
         * Shared by all instances, so a direct smoothScrollToPosition call reuses whatever the
         * last scrollToCenter stored.
         */
        private var position:Int=0
        private var lastPosition:Int=0
    }
    /**
     * 外部调用，记录上一次位置并滑动居中
     * @param lastPosition int 上一次居中的 item
     * @param position int 将要居中的 item
     */
    fun scrollToCenter(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        lastPosition: Int,
        position: Int
    ) {
        CenterLayoutManager.lastPosition = lastPosition
        CenterLayoutManager.position = position
        smoothScrollToPosition(recyclerView, state, position)
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val centerSmoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(recyclerView.context)
        centerSmoothScroller.targetPosition = position
        startSmoothScroll(centerSmoothScroller)

    }

    /**
     * 居中平滑滑动
     */
    class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }

        /**
         * Milliseconds per pixel shrink as the jump grows: going from 2 to 6 at 480 dpi gives 200
         * / 4 / 480 ≈ 0.10. Equal positions are clamped to a distance of 1, which avoids dividing
         * by zero.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 200f / abs(position-lastPosition).coerceAtLeast(1) / displayMetrics.densityDpi
        }

        override fun calculateTimeForScrolling(dx: Int): Int {
            return super.calculateTimeForScrolling(dx)
        }


        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Ignores snapPreference and returns the box center minus the view center. For
            // example, a box of 0–1000 and a view of 100–300 give 500 − 200 = 300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
