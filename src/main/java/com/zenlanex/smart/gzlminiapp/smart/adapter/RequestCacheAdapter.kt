/*
 * Keeps one callback per request id for cached results and exposes them through a single, lazily
 * created manager. putRequestCacheCallback stores a callback, and triggerRequestCacheCallback
 * converts the result map into a ReceiveRequestCacheRes, calls that callback once and then drops
 * it. A second cached result for the same id therefore goes nowhere unless a callback is
 * registered again. removeCache clears the SDK's business config.
 */
package com.zenlanex.smart.gzlminiapp.smart.adapter

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IRequestCacheAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.bean.ReceiveRequestCacheRes
import com.zenlanex.smart.gzlminiapp.smart_api.utils.GZLRequestCacheManager
import com.calverex.smart.sdk.ThingSdk

internal class RequestCacheAdapter : IRequestCacheAdapter {
    /**
     * Created on first access, and the same instance is then returned for the adapter's lifetime.
     */
    private val cacheManager: RequestCacheManager by lazy {
        RequestCacheManager()
    }

    override val requestCacheManager: RequestCacheManager
        get() = cacheManager

    override fun removeCache() {
        ThingSdk.clearBizConfig()
    }

    class RequestCacheManager : GZLRequestCacheManager {
        /**
         * Keys may be null, and putting a callback with an existing id replaces the earlier one.
         */
        val mSuccessCacheDataCallbacks = HashMap<String?, GZLRequestCacheManager.Callback?>()

        override fun putRequestCacheCallback(
            requestId: String?,
            callback: GZLRequestCacheManager.Callback?
        ) {
            mSuccessCacheDataCallbacks[requestId] = callback
        }

        override fun removeRequestCacheCallback(requestId: String?) {
            mSuccessCacheDataCallbacks.remove(requestId)
        }

        override fun triggerRequestCacheCallback(mRes: Map<String, Any?>, requestId: String?) {
            val res = ReceiveRequestCacheRes()
            if (mRes.containsKey("thing_json_")) res.thing_json_ = mRes["thing_json_"]
            // data and api are copied only when they are strings, while result is copied whenever
            // its key exists.
            if (mRes.containsKey("result")) res.result = mRes["result"]!!
            if (mRes["data"] is String) res.data = mRes["data"] as String
            if (mRes["api"] is String) res.api = mRes["api"] as String
            val callback = mSuccessCacheDataCallbacks[requestId]
            callback?.onSuccess(requestId, res)
            // The entry is removed even when no callback was found, so each id fires at most once.
            mSuccessCacheDataCallbacks.remove(requestId)
        }
    }

}
