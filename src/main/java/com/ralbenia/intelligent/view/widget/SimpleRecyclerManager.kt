/*
 * Wires a RecyclerView with an adapter over a list, a linear or grid layout manager and spacing,
 * all chosen by a LayoutMangerParam. setup creates the adapter, picks the layout manager by the
 * param's type, and installs one item decoration whose offsets depend on whether a position is
 * even or odd. refresh has no effect until setup has run. The span and offset rules read data.size
 * at layout time, so they follow later changes to the list.
 */
package com.ralbenia.intelligent.view.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.baseus.utils.AppState

class SimpleRecyclerManager<T>(val recycler: RecyclerView, val itemLayout: Int, val data: MutableList<T>, val layoutMangerParam: LayoutMangerParam, val onBind: (View, T) -> Unit) {

    lateinit var adapter: Adapter<T>

    lateinit var layoutManager: RecyclerView.LayoutManager

    fun setup() {
        adapter = Adapter(data, itemLayout, onBind = onBind)
        recycler.adapter = adapter

        if(layoutMangerParam is LayoutMangerParam.GridLayoutManagerParam) {
            layoutManager = GridLayoutManager(recycler.context, layoutMangerParam.columns).apply {
                orientation = layoutMangerParam.orientation
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Only the last item can widen. With an odd count and singleSpan of 2 it
                        // spans 2 cells; for example, 5 items give position 4 a full row in a
                        // two-column grid.
                        return if(position == data.size - 1) {
                            if(data.size % 2 == 1 && layoutMangerParam.singleSpan == 2) 2 else 1
                        }else{
                            1
                        }
                    }
                }
            }
        }else if(layoutMangerParam is LayoutMangerParam.LinearLayoutManagerParam) {
            layoutManager = LinearLayoutManager(recycler.context).apply {
                orientation = layoutMangerParam.orientation
            }
        }else {
            // Any other param type leaves the adapter attached but installs no layout manager and
            // no decoration.
            return
        }

        recycler.layoutManager = layoutManager
        // Removing this decoration first keeps a repeated setup call from stacking duplicate
        // offsets.
        for (i in 0 until recycler.itemDecorationCount) {
            if (itemDecoration == recycler.getItemDecorationAt(i)) {
                recycler.removeItemDecoration(itemDecoration)
            }
        }
        recycler.addItemDecoration(itemDecoration)
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
    }

    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Even positions get both side offsets. Odd positions get only decoration.left, on one
            // side. When AppState.isRtl() is true, the sides are swapped. Views without an adapter
            // position (-1) match neither branch.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                if (AppState.isRtl()) {
                    outRect.left = layoutMangerParam.decoration?.right ?: 0
                    outRect.right = layoutMangerParam.decoration?.left ?: 0
                } else {
                    outRect.left = layoutMangerParam.decoration?.left ?: 0
                    outRect.right = layoutMangerParam.decoration?.right ?: 0
                }
                outRect.top = layoutMangerParam.decoration?.top?: 0
                outRect.bottom = layoutMangerParam.decoration?.bottom?: 0
            } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
                if (AppState.isRtl()) {
                    outRect.left = 0
                    outRect.right = layoutMangerParam.decoration?.left?: 0
                } else {
                    outRect.left = layoutMangerParam.decoration?.left?: 0
                    outRect.right = 0
                }

                outRect.top = layoutMangerParam.decoration?.top?: 0
                outRect.bottom = layoutMangerParam.decoration?.bottom?: 0
            }

            // In an odd-length grid whose singleSpan is not 1, the last item loses its side
            // offsets and keeps only its top and bottom spacing.
            if(position == data.size - 1 && layoutMangerParam is LayoutMangerParam.GridLayoutManagerParam && layoutMangerParam.singleSpan != 1 &&  data.size % 2 != 0) {
                outRect.left = 0
                outRect.right = 0
                outRect.top = layoutMangerParam.decoration?.top?: 0
                outRect.bottom = layoutMangerParam.decoration?.bottom?: 0
            }
        }
    }

    fun refresh() {
        // Before setup the adapter is unset, so refresh does nothing at that point.
        if(this::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }
}
