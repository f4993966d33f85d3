/*
 * Holds a cached value with the absolute millisecond instant at which it expires.
 */
package io.mimi.sdk.core.internal.api.resolution.cache

internal data class CacheEntry<T>(
    val value: T,
    val expiryInstantMillis: Long
)
