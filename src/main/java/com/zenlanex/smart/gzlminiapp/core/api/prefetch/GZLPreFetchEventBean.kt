package com.zenlanex.smart.gzlminiapp.core.api.prefetch

import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback

/** The answer of a prefetch request, kept under its key: valid for validity seconds from timeStamp. */
data class GZLPreFetchEventBean(
    val key: String,
    val data: Any?,
    val timeStamp: Long,
    val validity: Long
)

interface EventDefineOfGZLPreFetchEvent {
    fun preFetchUpdate(): ThingLiveBus.Channel<GZLPreFetchEventBean>
}

/** The prefetched data of mini apps, for the pages and APIs that ask for it. */
abstract class ABSGZLPreFetchService : MicroService() {
    abstract fun registerPreFetchListener(miniAppId: String, key: String, listener: IGZLResultCallback<GZLPreFetchEventBean>)

    abstract fun unregisterPreFetchListener(miniAppId: String)

    abstract fun getPreFetchData(keys: List<String>, miniAppId: String): List<GZLPreFetchEventBean>

    abstract fun clearCallbacks(miniAppId: String)

    abstract fun getPreFetchDataAsync(key: String, miniAppId: String, callback: IGZLResultCallback<GZLPreFetchEventBean>)
}
