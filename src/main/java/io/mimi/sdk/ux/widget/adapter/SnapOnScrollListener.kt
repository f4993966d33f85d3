/*
 * Reports the adapter position a SnapHelper would snap to, calling a callback only when it
 * changes. Depending on behavior, the position is recomputed on every scroll event or only once
 * scrolling goes idle, then compared with the last reported value in snapPosition.
 */
package io.mimi.sdk.ux.widget.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapOnScrollListener(
    val snapHelper: SnapHelper,
    var behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    var onSnapPositionChanged: (Int) -> Unit = {}
) : RecyclerView.OnScrollListener() {
    // Starts at NO_POSITION, so the first valid position fires the callback, while a computed
    // NO_POSITION does not.
    var snapPosition = RecyclerView.NO_POSITION

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    fun notifySnapPosition(recyclerView: RecyclerView) {
        val snapPosition = io.mimi.sdk.ux.widget.adapter.computeSnapPosition(snapHelper, recyclerView)
        if (this.snapPosition != snapPosition) {
            onSnapPositionChanged(snapPosition)
            // Set after the callback, so the callback still reads the previous position here.
            this.snapPosition = snapPosition
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE)
            notifySnapPosition(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) {
            notifySnapPosition(recyclerView)
        }
    }
}

/** The adapter position of the view the snap helper would snap to, or NO_POSITION. */
fun computeSnapPosition(snapHelper: SnapHelper, recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}
