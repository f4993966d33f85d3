/*
 * Keeps one value, with its expiry instant, in a storage broker and hides it once the injected
 * clock reaches that instant. A read passes the stored entry to getUnexpiredItem, which deletes an
 * expired entry and then re-reads the broker. Callers therefore get null both for an empty store
 * and for a stale one. Clearing writes null through the same broker.
 */
package io.mimi.sdk.core.internal.api.resolution.cache

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.internal.api.resolution.TimeProvider

internal class ExpiringCacheImpl<T>(
    private val storageBroker: StorageBroker<CacheEntry<T>?>,
    private val timeProvider: TimeProvider
) : ExpiringCache<T> {

    private val log by MimiLog

    override fun put(item: T, expiryInstantMillis: Long) {
        setCacheEntry(CacheEntry(item, expiryInstantMillis))
    }

    private fun getCacheEntry(): CacheEntry<T>? {
        return storageBroker.getItem()
    }

    override fun clear() {
        setCacheEntry(null)
    }

    private fun getUnexpiredItem(cached: CacheEntry<T>?): T? {
        // Expiry is inclusive, so an entry expiring at 1,000 already misses when the clock reads
        // 1,000.
        if (cached != null &&
            timeProvider.getCurrentTimeMillis() >= cached.expiryInstantMillis
        ) {
            // Expired, so ditch it
            setCacheEntry(null)
        }
        // Re-reading the broker instead of using the argument makes the result reflect the
        // deletion above.
        return getCacheEntry()?.value
    }

    private fun setCacheEntry(entry: CacheEntry<T>?) {
        storageBroker.setItem(entry)
    }

    override fun getItem(): T? {
        val value = getUnexpiredItem(getCacheEntry())
        // A hit logs the value itself, and both outcomes log the calling thread's id.
        log.info(
            "Cached item: ${
                if (value == null) "Miss"
                else "Hit: $value"
            }, on ${Thread.currentThread().id}"
        )
        return value
    }
}
