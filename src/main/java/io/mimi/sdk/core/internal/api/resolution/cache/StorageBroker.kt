/*
 * Abstraction for reading and writing one stored value of type T.
 */
package io.mimi.sdk.core.internal.api.resolution.cache

interface StorageBroker<T> {
    fun getItem(): T

    fun setItem(value: T)
}
