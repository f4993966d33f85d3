package com.calverex.smart.dpc.provider.extension

/**
 * The default container of a [SimpleAdapter]: a plain list of items.
 */
class SimpleDataContainer<T>(private val adapter: SimpleAdapter<T>) : DataContainer<T> {

    private val list = ArrayList<T>()

    override fun add(data: T) {
        list.add(data)
        adapter.notifyItemInserted(list.size - 1)
    }

    override fun clear() {
        list.clear()
        adapter.notifyDataSetChanged()
    }

    override fun get(position: Int): T? = list.getOrNull(position)

    override fun size(): Int = list.size
}
