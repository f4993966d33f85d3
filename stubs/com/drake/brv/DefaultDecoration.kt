// Stand-in for the BRV library's DefaultDecoration: spaces a list's items by a divider size and paints the gaps of linear lists in one colour, inset by a margin.
package com.drake.brv

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation

class DefaultDecoration : RecyclerView.ItemDecoration() {

    /** Unset, it follows the layout manager: GRID for a grid, else lines across the list's direction. */
    var orientation: DividerOrientation? = null

    private var size = 1
    private var margin = 0
    private val paint = Paint().apply { color = 0xFFE5E5E5.toInt() }

    /** The divider's thickness in pixels. */
    fun setDivider(width: Int) {
        size = width
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    /** Space in pixels left at both ends of each line. */
    fun setMargin(margin: Int) {
        this.margin = margin
    }

    private fun orientationOf(parent: RecyclerView): DividerOrientation {
        orientation?.let { return it }
        val manager = parent.layoutManager
        return when {
            manager is GridLayoutManager -> DividerOrientation.GRID
            manager is androidx.recyclerview.widget.LinearLayoutManager &&
                manager.orientation == RecyclerView.HORIZONTAL -> DividerOrientation.VERTICAL
            else -> DividerOrientation.HORIZONTAL
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        when (orientationOf(parent)) {
            DividerOrientation.HORIZONTAL -> if (position < count - 1) outRect.bottom = size
            DividerOrientation.VERTICAL -> if (position < count - 1) outRect.right = size
            DividerOrientation.GRID -> {
                // The grid offsets here ignore the GridLayoutManager's span size lookup, so an
                // item spanning several columns is spaced as one cell, unlike BRV, which takes
                // span sizes into account.
                val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
                val column = position % spanCount
                outRect.left = column * size / spanCount
                outRect.right = size - (column + 1) * size / spanCount
                if (position >= spanCount) outRect.top = size
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val orientation = orientationOf(parent)
        // Grid gaps are only spaced here, not painted, unlike BRV's DefaultDecoration, which also
        // draws grid dividers in the divider colour.
        if (orientation == DividerOrientation.GRID) return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            if (orientation == DividerOrientation.HORIZONTAL) {
                val top = child.bottom.toFloat()
                canvas.drawRect(
                    (parent.paddingLeft + margin).toFloat(), top,
                    (parent.width - parent.paddingRight - margin).toFloat(), top + size, paint
                )
            } else {
                val left = child.right.toFloat()
                canvas.drawRect(
                    left, (parent.paddingTop + margin).toFloat(),
                    left + size, (parent.height - parent.paddingBottom - margin).toFloat(), paint
                )
            }
        }
    }
}
