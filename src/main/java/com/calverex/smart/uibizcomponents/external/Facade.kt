package com.calverex.smart.uibizcomponents.external

/** Creates a business component on first read of value and hands out the same one afterwards. */
interface Facade<T> {
    val value: T?

    fun isInitialized(): Boolean
}
