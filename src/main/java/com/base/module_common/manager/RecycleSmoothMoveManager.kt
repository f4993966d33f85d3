/*
 * Keeps a RecyclerView pinned to its last item as the adapter changes. An AdapterDataObserver
 * reacts to inserts and to changes that reach the last item, and hands off to
 * smoothScrollIfNeeded, which posts a scroll to the end. scrollSkipCount is one counter shared by
 * every list that uses this object. Each positive value swallows one change callback.
 */
package com.base.module_common.manager

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecycleSmoothMoveManager {

    @Volatile
    var scrollSkipCount = 0
    fun RecyclerView.enableSmoothAutoScrollToBottom(adapter: RecyclerView.Adapter<*>, alwaysScroll: Boolean) {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                // Only change notifications consume the counter; inserts ignore it.
                if (scrollSkipCount > 0) {
                    scrollSkipCount--
                    Log.d("xsc_log_onItemRangeChanged", "skip scroll, remaining = $scrollSkipCount")
                    return
                }
                Log.d("xsc_log_onItemRangeChanged", "RecycleSmoothMoveManager onItemRangeChanged positionStart = $positionStart, itemCount = ${itemCount}, adapter.itemCount = ${adapter.itemCount}")
                // For example, with 10 items, a change at 8 for 2 items gives 8 + 2 = 10, which
                // reaches the end, so the list scrolls. A change at 3 for 2 items does not.
                if (positionStart + itemCount >= adapter.itemCount) {
                    // 如果变更范围包含最后一项，滚到底部
                    Log.d("xsc_log_onItemRangeChanged", "scroll to bottom")
                    smoothScrollIfNeeded(this@enableSmoothAutoScrollToBottom, adapter, alwaysScroll)
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                val layoutManager = this@enableSmoothAutoScrollToBottom.layoutManager as? LinearLayoutManager ?: return
                // Compare against the item count before this insert.
                val nearBottom = layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - itemCount - 2
                smoothScrollIfNeeded(this@enableSmoothAutoScrollToBottom, adapter, alwaysScroll || nearBottom)
            }
        })
    }

    /**
     * 仅在必要时滑动到底部。
     */
    fun smoothScrollIfNeeded(view: RecyclerView, adapter: RecyclerView.Adapter<*>, alwaysScroll: Boolean) {
        val layoutManager = view.layoutManager as? LinearLayoutManager ?: return
        val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
        Log.d("xsc_log", "RecycleSmoothMoveManager smoothScrollIfNeeded lastVisiblePos = ${lastVisiblePos}, adapter.itemCount = ${adapter.itemCount}, alwaysScroll = ${alwaysScroll}")
        // The same two-from-the-end test as for inserts, measured on the current count.
        if (alwaysScroll || lastVisiblePos >= adapter.itemCount - 2) {
            // Posted so the scroll runs after the view handles the current update, not inside the
            // observer callback.
            view.post {
                Log.d("xsc_log", "RecycleSmoothMoveManager smoothScrollIfNeeded lastVisiblePos 2")
                // The layout manager stops scrolling at the end of the content, so the huge offset
                // just means as far as possible.
                view.scrollBy(0, Int.MAX_VALUE) // 滚到底部
            }
        }
    }
}
