/*
 * Keeps recent conversion results in memory, keyed by file id, and caps them at 1500 entries. Each
 * result is stored with a hash, and a lookup returns it only when the caller's current hash
 * matches. Callers check with getCacheIfValid, store with putCache, and drop entries with
 * removeCache or clearAllCache.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean

object RecordFileConvertCache {
    private const val TAG = "AIBUDS_RECORD_RecordFileConvertCache"
    private const val MAX_CACHE_SIZE = 1500

    // 使用带缓存上限的 LinkedHashMap 实现 LRU
    private val memoryCache: MutableMap<Long, CachedItem> =
        object : LinkedHashMap<Long, CachedItem>(16, 0.75f, true) {
            // The map is built in access order, so each get or put moves an entry to the end.
            // Storing entry 1501 evicts the least recently used one, which keeps the size at 1500.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, CachedItem>?): Boolean {
                return size > MAX_CACHE_SIZE
            }
        }

    data class CachedItem(
        val bean: RecordTransferResultBean,
        val hash: Int
    )

    fun getCacheIfValid(fileId: Long, currentHash: Int): RecordTransferResultBean? {
        val item = memoryCache[fileId]
        /**
         * A hash mismatch returns null but leaves the old entry in place until putCache overwrites
         * it. The lookup still counts as an access for eviction.
         */
        if (item != null && item.hash == currentHash) {
            return item.bean
        }
        return null
    }

    fun putCache(fileId: Long, bean: RecordTransferResultBean, hash: Int) {
        memoryCache[fileId] = CachedItem(bean, hash)
    }

    fun removeCache(fileId: Long) {
        memoryCache.remove(fileId)
        L.d(TAG, "Removed cache for fileId: $fileId")
    }

    fun clearAllCache() {
        memoryCache.clear()
        L.d(TAG, "Cleared all cache")
    }

    fun getCacheStats(): String {
        return "CacheSize: ${memoryCache.size}/$MAX_CACHE_SIZE"
    }
}
