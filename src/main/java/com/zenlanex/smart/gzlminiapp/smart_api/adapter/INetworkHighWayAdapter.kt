/*
 * Requests to the highway gateway, either by API name or by HighwayApiParams, plus its access
 * token.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import com.calverex.android.universal.base.TUNIContext

interface INetworkHighWayAdapter {
    fun apiRequestByHighway(
        context: TUNIContext,
        api: String,
        params: Map<String, Any>,
        method: String,
        callback: OnHighwayRequestCallback,
    )

    /**
     * This overload also takes an ApiRequestCacheBean, so the answer may come from the cache under
     * the bean's request id.
     */
    fun <T> asyncRequest(
        apiParams: HighwayApiParams,
        cache: ApiRequestCacheBean,
        clz: Class<T>,
        listener: OnResponseListener<T>,
    )

    fun <T> asyncRequest(
        apiParams: HighwayApiParams,
        clz: Class<T>,
        listener: OnResponseListener<T>,
    )

    /**
     * requestHighwayToken fetches a new token, and requestHighwayTokenListener adapts the user
     * plugin's callback to the listener.
     */
    fun getAccessToken(): String?

    fun get_CONST_ACCESS_TOKEN_KEY(): String?

    fun requestHighwayToken(listener: OnHighwayTokenListener)
}
