/*
 * Serves prefetch results to mini app listeners. A listener gets cached data straight from
 * GZLPreFetchDataManager, or else it is subscribed to the preFetchUpdate event on ThingLiveBus.
 * For each miniAppId, listeners are chained into one observer kept in observerMap, and only the
 * newest observer stays attached to the bus. Attaching and detaching observers is posted to the UI
 * thread through ThreadEnv.ui(), while observerMap is changed on the calling thread. The remaining
 * methods pass straight through to GZLPreFetchDataManager.
 */
package com.zenlanex.smart.gzlminiapp.core.prefetch

import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.prefetch.ABSGZLPreFetchService
import com.zenlanex.smart.gzlminiapp.core.api.prefetch.EventDefineOfGZLPreFetchEvent
import com.zenlanex.smart.gzlminiapp.core.api.prefetch.GZLPreFetchEventBean
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.zenlanex.smart.gzlminiapp.core.api.prefetch.ABSGZLPreFetchService")
class GZLPreFetchServiceImpl : ABSGZLPreFetchService() {
    /**
     * Holds one observer per miniAppId; registering again for the same id replaces the stored
     * entry with one that also serves the earlier listeners.
     */
    private val observerMap: MutableMap<String, Observer<GZLPreFetchEventBean>> by lazy {
        mutableMapOf<String, Observer<GZLPreFetchEventBean>>()
    }

    override fun registerPreFetchListener(
        miniAppId: String,
        key: String,
        listener: IGZLResultCallback<GZLPreFetchEventBean>
    ) {
        // On a cache hit the listener is called once and never subscribed, so it does not see
        // later updates for that key.
        val cacheData: GZLPreFetchEventBean? = GZLPreFetchDataManager.getCacheData(key, miniAppId)
        if (cacheData != null) {
            listener.callback(cacheData)
        } else {
            val prev = observerMap[miniAppId]
            // The new observer calls the previous chain first, so listeners run in registration
            // order; e.g. registering A then B gives one observer that calls A, then B. Events are
            // not filtered by key here.
            val ob = Observer<GZLPreFetchEventBean> { t ->
                prev?.onChanged(t)
                listener.callback(t)
            }
            observerMap[miniAppId] = ob
            // The previous observer is detached before the new one is attached; otherwise the
            // earlier listeners would be called twice for each event.
            ThreadEnv.ui().execute {
                if (prev != null) {
                    ThingLiveBus.of(EventDefineOfGZLPreFetchEvent::class.java).preFetchUpdate().removeObserver(prev)
                }
                ThingLiveBus.of(EventDefineOfGZLPreFetchEvent::class.java).preFetchUpdate().observeForever(ob)
            }
        }
    }

    override fun unregisterPreFetchListener(miniAppId: String) {
        // Removing the map entry drops the whole chain for this id at once, and the bus detach
        // follows later on the UI thread.
        val ob = observerMap.remove(miniAppId)
        if (ob != null) {
            ThreadEnv.ui().execute {
                ThingLiveBus.of(EventDefineOfGZLPreFetchEvent::class.java).preFetchUpdate().removeObserver(ob)
            }
        }
    }

    override fun getPreFetchData(keys: List<String>, miniAppId: String): List<GZLPreFetchEventBean> {
        return GZLPreFetchDataManager.getCacheData(keys, miniAppId)
    }

    override fun clearCallbacks(miniAppId: String) {
        GZLPreFetchDataManager.clearCallbacks(miniAppId)
    }

    override fun getPreFetchDataAsync(
        key: String,
        miniAppId: String,
        callback: IGZLResultCallback<GZLPreFetchEventBean>
    ) {
        // Both the cache lookup and any wait for data are left to GZLPreFetchDataManager.
        GZLPreFetchDataManager.getCacheDataAsync(key, miniAppId, callback)
    }
}
