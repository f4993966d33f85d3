/*
 * Contract for a single-item cache whose entry carries an absolute expiry instant.
 */
package io.mimi.sdk.core.internal.api.resolution.cache

interface ExpiringCache<T> {
    fun put(item: T, expiryInstantMillis: Long)

    fun getItem(): T?

    fun clear()
}
