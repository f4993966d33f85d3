/*
 * Runs a mini app's prefetch requests and serves their results to readers, who may ask before or
 * after a response arrives. idleRequest picks the ATOP or HIGHWAY request for each entry. When a
 * result arrives, it is stored in an in-memory map and in the per-app disk cache, and then
 * callbacks queued for that key are answered. On failure, a shared flag is set and the queued
 * callbacks are answered with null. Readers check memory first, then disk, and getCacheDataAsync
 * queues its callback when nothing is stored yet. The shared maps and the flag are touched only
 * while this object's monitor is held.
 */
package com.zenlanex.smart.gzlminiapp.core.prefetch

import com.zenlanex.smart.gzlminiapp.core.api.utils.logD
import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.prefetch.GZLPreFetchEventBean
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLPreFetchBean

internal object GZLPreFetchDataManager : Loggable by Tag("GZLPreFetchDataManager") {

    /**
     * Memory copy of results, keyed by mini app id and then by prefetch key. It is filled on
     * writes and on disk reads that pass valid().
     */
    @GuardedBy("this")
    private val cacheMap =
        mutableMapOf<String /*miniAppId*/, MutableMap<String /*key*/, GZLPreFetchEventBean>>()

    /**
     * Callbacks waiting for a key that had no result yet. Each list is emptied when it is
     * answered.
     */
    @GuardedBy("this")
    private val callbacks =
        mutableMapOf<String /*miniAppId*/, MutableMap<String /*key*/, MutableList<IGZLResultCallback<GZLPreFetchEventBean>>>>()

    /**
     * Set by any failed request, for any app. Once it is true, getCacheDataAsync answers a miss
     * with null at once instead of queuing the callback.
     */
    @GuardedBy("this")
    private var preFetchFailed = false

    /**
     * An api containing a slash is treated as HIGHWAY; for example, "a/b" splits into two parts. A
     * name like "x.y" goes to ATOP.
     */
    private fun apiType(api: String) =
        if (api.contains("/") && api.split("/").size > 1) {
            PreFetchAPIType.HIGHWAY
        } else {
            PreFetchAPIType.ATOP
        }

    /**
     * Starts the prefetch requests of the mini app and caches their results.
     */
    fun idleRequest(
        preFetchMap: Map<String /*key*/, GZLPreFetchBean>?,
        miniApp: MiniApp
    ) {
        if (preFetchMap.isNullOrEmpty()) {
            return
        }
        for ((key, value) in preFetchMap) {
            val request: IGZLPreFetchRequest = when (apiType(value.api)) {
                PreFetchAPIType.ATOP -> GZLPreFetchAtop()
                PreFetchAPIType.HIGHWAY -> GZLPreFetchHighway()
            }

            // Exceptions thrown while starting one request are caught so the remaining entries
            // are still requested.
            runCatching {
                request.request(value, miniApp) {
                    if (it != null) {
                        GZLPreFetchEventBean(
                            key = key,
                            data = it,
                            timeStamp = System.currentTimeMillis(),
                            validity = value.validity
                        ).apply {
                            logD {
                                "${value.api} request success, storage: ${miniApp.miniAppId}, $key, data: $this"
                            }
                            // Writing and notifying run under one lock. A concurrent
                            // getCacheDataAsync therefore either finds the stored bean or was
                            // queued beforehand and is answered here.
                            synchronized(GZLPreFetchDataManager) {
                                writeCacheDataInternal(key, miniApp.miniAppId, this)
                                notifySuccess(key, miniApp.miniAppId, this)
                            }
                        }
                    } else {
                        logE {
                            "${value.api} request failed"
                        }
                        markFailed(key, miniApp.miniAppId)
                    }
                }
            }.onFailure {
                logE {
                    "${value.api} request failed: $it"
                }
                markFailed(key, miniApp.miniAppId)
            }
        }
    }

    /**
     * Runs both for a null result and for an exception thrown while starting the request, so
     * waiting callbacks are answered in both cases.
     */
    private fun markFailed(key: String, miniAppId: String) = synchronized(this) {
        preFetchFailed = true
        notifyFailure(key, miniAppId)
    }

    fun getCacheData(keys: List<String>, miniAppId: String): List<GZLPreFetchEventBean> {
        val result = mutableListOf<GZLPreFetchEventBean>()
        synchronized(this) {
            keys.forEach {
                readCacheDataInternal(it, miniAppId)?.let { bean ->
                    result.add(bean)
                }
            }
        }
        return result
    }

    fun getCacheData(key: String, miniAppId: String): GZLPreFetchEventBean? {
        return synchronized(this) {
            readCacheDataInternal(key, miniAppId)
        }
    }

    @GuardedBy("this")
    private fun notifyFailure(key: String, miniAppId: String) {
        val cbs = synchronized(this) {
            // The list is copied before it is cleared. The callbacks still run after their
            // registrations are dropped, and none is answered twice by a later notify.
            callbacks[miniAppId]?.get(key)?.toList().also {
                callbacks[miniAppId]?.get(key)?.clear()
            }
        }
        cbs?.forEach {
            it.callback(null)
        }
    }

    @GuardedBy("this")
    private fun notifySuccess(key: String, miniAppId: String, data: GZLPreFetchEventBean) {
        val cbs = synchronized(this) {
            callbacks[miniAppId]?.get(key)?.toList().also {
                callbacks[miniAppId]?.get(key)?.clear()
            }
        }
        cbs?.forEach {
            it.callback(data)
        }
    }

    @GuardedBy("this")
    private fun readCacheDataInternal(key: String, miniAppId: String): GZLPreFetchEventBean? {
        // Even a read creates an empty memory map for the app. A memory hit is returned without
        // checking validity. A disk entry is used, and copied to memory, only when valid() is
        // true.
        val map = cacheMap[miniAppId] ?: mutableMapOf<String, GZLPreFetchEventBean>().also {
            cacheMap[miniAppId] = it
        }
        map[key]?.let {
            return it
        }
        GZLPreFetchCacheManager.getInstance(miniAppId).get(cacheKey(key, miniAppId))?.let {
            if (it.valid()) {
                map[key] = it
                return it
            }
        }
        return null
    }

    @GuardedBy("this")
    private fun writeCacheDataInternal(
        key: String,
        miniAppId: String,
        data: GZLPreFetchEventBean
    ) {
        cacheMap[miniAppId]?.apply {
            this[key] = data
        } ?: run {
            cacheMap[miniAppId] = mutableMapOf(key to data)
        }
        // The disk copy is stored under cacheKey(key, miniAppId), not the bare key, which matches
        // the lookup in readCacheDataInternal.
        GZLPreFetchCacheManager.getInstance(miniAppId).put(key = cacheKey(key, miniAppId), data)
    }

    fun clearCache(miniAppId: String) {
        synchronized(this) {
            cacheMap.remove(miniAppId)
            // All memory results for the app are dropped, while on disk only the entries that
            // clearAllCache removes go away.
            GZLPreFetchCacheManager.getInstance(miniAppId).clearAllCache()
        }
    }

    fun clearCallbacks(miniAppId: String) {
        synchronized(this) {
            callbacks.remove(miniAppId)?.clear()
        }
    }

    fun getCacheDataAsync(
        key: String,
        miniAppId: String,
        callback: IGZLResultCallback<GZLPreFetchEventBean>
    ) {
        synchronized(this) {
            readCacheDataInternal(key, miniAppId)?.apply {
                callback.callback(this)
            } ?: run {
                if (preFetchFailed) {
                    callback.callback(null)
                    return
                }
                callbacks[miniAppId]?.apply {
                    this[key]?.add(callback) ?: run {
                        this[key] = mutableListOf(callback)
                    }
                } ?: run {
                    callbacks[miniAppId] = mutableMapOf(key to mutableListOf(callback))
                }
            }
        }
    }
}
