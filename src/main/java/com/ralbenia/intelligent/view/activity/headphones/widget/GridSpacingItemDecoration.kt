/*
 * Sets grid item offsets by column so that the gaps between items are equal, optionally adds the
 * same spacing on the outer edges, and swaps left and right for right-to-left layouts.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.utils.AppState

class GridSpacingItemDecoration(
    private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // The column is computed as if every item took exactly one span.
        val column = position % spanCount

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30, so every inner gap sums to 30 and both edges are 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount

            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            // With the same grid and no edges, the offsets are 0/20, 10/10 and 20/0, and the first
            // row gets no top offset.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }

        // When AppState.isRtl() is true, left and right are swapped, which mirrors the offsets.
        if(AppState.isRtl()) {
            val l: Int = outRect.left
            outRect.left = outRect.right
            outRect.right = l
        }
    }
}
