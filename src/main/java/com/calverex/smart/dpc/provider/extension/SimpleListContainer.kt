/*
 * Stores the adapter's rows in an ArrayList and sends the matching RecyclerView notification after
 * each change. Every change to the list must go through these methods so the adapter stays in step
 * with it. remove, update and get ignore positions outside the list instead of throwing, and get
 * returns null for them.
 */
package com.calverex.smart.dpc.provider.extension

import java.util.ArrayList

class SimpleListContainer<T>(private val adapter: SimpleAdapter<T>) : ListDataContainer<T> {

    private val list: ArrayList<T> = ArrayList()

    override fun remove(position: Int) {
        if (position >= 0 && position < list.size) {
            list.removeAt(position)
            adapter.notifyItemRemoved(position)
        }
    }

    override fun remove(data: T) {
        // indexOf compares with equals and returns the first match, so only one of several equal
        // items is removed.
        val position = list.indexOf(data)
        if (position != -1) {
            list.removeAt(position)
            adapter.notifyItemRemoved(position)
        }
    }

    override fun update(data: List<T>) {
        list.clear()
        list.addAll(data)
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces the item in place. For example, [a, b, c] with update(1, x) becomes [a, x, c], and
     * only row 1 is redrawn.
     */
    override fun update(position: Int, data: T) {
        if (position >= 0 && position < list.size) {
            list.removeAt(position)
            list.add(position, data)
            adapter.notifyItemChanged(position)
        }
    }

    override fun add(data: T) {
        list.add(data)
        // The new item is last, so its index is the new size minus one.
        adapter.notifyItemInserted(list.size - 1)
    }

    override fun clear() {
        list.clear()
        adapter.notifyDataSetChanged()
    }

    override fun get(position: Int): T? {
        if (position >= 0 && position < list.size) {
            return list[position]
        }
        return null
    }

    override fun size(): Int {
        return list.size
    }


}
