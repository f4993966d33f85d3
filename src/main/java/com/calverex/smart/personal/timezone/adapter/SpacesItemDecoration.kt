/*
 * Adds the gap as an offset on the bottom of each item, or on its right side for any orientation
 * other than VERTICAL.
 */
package com.calverex.smart.personal.timezone.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves a 1dp gap after each row (or column, for a horizontal list) but the last. */
class SpacesItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    /**
     * Density rounded to whole pixels, at least 1. Density 2.75 gives 3, and 0.75 gives 1.
     */
    private val space = Math.max(1, (context.resources.displayMetrics.density + 0.5f).toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // An item with no adapter position gets no offset, and neither does the last item
        // (position 9 of 10).
        if (position == RecyclerView.NO_POSITION || position >= count - 1) return
        if (orientation == RecyclerView.VERTICAL) outRect.bottom = space else outRect.right = space
    }
}
