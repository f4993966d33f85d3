package com.calverex.smart.dpc.provider.extension

/**
 * The items a [SimpleAdapter] shows; changes are passed on to the adapter.
 */
interface DataContainer<T> {
    fun add(data: T)

    fun clear()

    fun get(position: Int): T?

    fun size(): Int
}

/**
 * A [DataContainer] whose items can also be removed and replaced.
 */
interface ListDataContainer<T> : DataContainer<T> {
    fun remove(position: Int)

    fun remove(data: T)

    fun update(data: List<T>)

    fun update(position: Int, data: T)
}
