/*
 * Keeps prefetched GZLPreFetchEventBean values in one key-value store per mini app, named from the
 * app id, and removes entries that have outlived their validity. Instances are cached by app id,
 * so every caller of getInstance with the same id shares one store.
 */
package com.zenlanex.smart.gzlminiapp.core.prefetch

import com.zenlanex.smart.gzlminiapp.core.api.prefetch.GZLPreFetchEventBean
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVManagerWrapper

/**
 * Disk storage of prefetched data, one instance per mini app.
 */
internal class GZLPreFetchCacheManager private constructor(private val miniAppId: String) {

    /**
     * The store is opened on first use, not when the instance is constructed.
     */
    private val sMMKV: IMMKVManagerWrapper by lazy {

        GZLWrapper.newMMKVManager(
            GZLMiniAppUtil.getAppContext(),
            "prefetch_$miniAppId"
        )
    }

    companion object {
        private var mInstances = mutableMapOf<String, GZLPreFetchCacheManager>()

        fun getInstance(miniAppId: String): GZLPreFetchCacheManager {
            return mInstances[miniAppId] ?: GZLPreFetchCacheManager(miniAppId).also {
                mInstances[miniAppId] = it
            }
        }
    }

    /**
     * Removes stored entries that are expired or have a validity of -1.
     */
    fun clearAllCache() {
        sMMKV.getAllKeys()?.forEach { key ->
            get(key)?.let {
                if (it.validity == -1L) {
                    return@forEach clearCacheByKey(key)
                }
                val now = System.currentTimeMillis()
                // timeStamp is in milliseconds and validity is in seconds. For example, with a
                // validity of 60 and an entry stored 70000 ms ago, 70000 > 60000, so the entry is
                // removed. Keys whose value cannot be read as a bean are kept.
                if (now - it.timeStamp > it.validity * 1000) {
                    return@forEach clearCacheByKey(key)
                }
            }
        }
    }

    fun clearCacheByKey(key: String) {
        sMMKV.remove(key)
    }

    fun get(key: String): GZLPreFetchEventBean? {
        return sMMKV.getParcelable(key, GZLPreFetchEventBean::class.java, null)
    }

    fun put(key: String, value: GZLPreFetchEventBean) {
        sMMKV.set(key, value)
    }

}
