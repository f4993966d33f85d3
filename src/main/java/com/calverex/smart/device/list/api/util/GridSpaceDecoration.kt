/*
 * Spaces the items of a RecyclerView that uses a GridLayoutManager, setting each item's offsets
 * from its span index and span group. In vertical grids the first row gets a top offset, every
 * item gets a bottom offset, and left and right offsets are split by column. Horizontal grids
 * mirror this: the first group gets a left offset, every item gets a right offset, and top and
 * bottom offsets are split by span.
 */
package com.calverex.smart.device.list.api.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpaceDecoration(
    private val homeTop: Float,
    private val topBottom: Float,
    private val leftRight: Float,
    private val topMargin: Boolean
): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Both casts assume a GridLayoutManager and its layout params; any other layout manager
        // throws ClassCastException.
        val layoutManager = parent.layoutManager as GridLayoutManager
        val lp = view.layoutParams as GridLayoutManager.LayoutParams
        val position = parent.getChildAdapterPosition(view)
        val column = layoutManager.spanCount
        val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(position, column)
        if (layoutManager.orientation == RecyclerView.VERTICAL) {
            // Only the first row gets a top offset, and topMargin chooses between topBottom and
            // homeTop for it.
            if (layoutManager.spanSizeLookup.getSpanGroupIndex(position, column) == 0 && topMargin) {
                outRect.top = topBottom.toInt()
            }
            if (layoutManager.spanSizeLookup.getSpanGroupIndex(position, column) == 0 && !topMargin) {
                outRect.top = homeTop.toInt()
            }
            outRect.bottom = topBottom.toInt()
            // 设置item左右的间距
            // column为总列数
            // item左右间距的计算方式是按照列数来均分的
            if (lp.spanSize == column) {
                outRect.left = leftRight.toInt()
                outRect.right = leftRight.toInt()
            } else {
                // Example with column=3 and leftRight=12: span 0 gets left 12 and right 4, span 1
                // gets 8/8, and span 2 gets 4/12, so the outer edges are 12 and each inner gap
                // adds up to 12.
                outRect.left = ((column-spanIndex)*1f/column* leftRight).toInt()
                outRect.right = (leftRight * (column + 1f) / column - outRect.left).toInt()
            }
        } else {
            if (layoutManager.spanSizeLookup.getSpanGroupIndex(position, column) == 0) {
                outRect.left = leftRight.toInt()
            }
            outRect.right = leftRight.toInt()
            // 设置item上下的间距，按照列数来均分
            if (lp.spanSize == column) {
                outRect.top = topBottom.toInt()
                outRect.bottom = topBottom.toInt()
            } else {
                // Uses the same split as the vertical case, applied to topBottom along the span
                // axis.
                outRect.top = ((column-spanIndex)*1f/column* topBottom).toInt()

                outRect.bottom = (topBottom * (column + 1f) / column - outRect.top).toInt()
            }
        }
    }
}
