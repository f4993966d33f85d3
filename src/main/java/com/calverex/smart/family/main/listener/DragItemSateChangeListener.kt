package com.calverex.smart.family.main.listener

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.uispecs.component.recyclerView.swipe.touch.OnItemStateChangedListener
import com.calverex.smart.theme.R as ThemeR

/**
 * Lifts the row being dragged onto the second background colour, and tells the stop listener when
 * the drag ends, so the list can be drawn again.
 */
class DragItemSateChangeListener(private val context: Context) : OnItemStateChangedListener {
    private var dragItemStopListener: (() -> Unit)? = null

    fun setDragItemStopListener(listener: () -> Unit) {
        dragItemStopListener = listener
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder?.itemView?.setBackgroundColor(
                ContextCompat.getColor(context, ThemeR.color.thing_theme_color_b2)
            )
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            dragItemStopListener?.invoke()
        }
    }
}
