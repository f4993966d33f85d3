package com.ralbenia.intelligent.view.activity.energeek.widget

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralbenia.intelligent.view.activity.energeek.adapter.MainScreenAdapter

/**
 * Lets the screens in use be reordered by dragging up and down; the adapter swaps the two rows.
 * Drags start from the adapter's handle, not from a long press, and rows don't swipe away.
 */
class ItemTouchHelperCallback(private val adapter: MainScreenAdapter?) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = adapter?.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition) ?: false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = false
}
