/*
 * Implements the highway network adapter interface with default methods that forward each call to
 * the adapter held in MiniAppConfig.config.networkHighWayAdapter, logging through WrapperLog on
 * the way. The target adapter is read from the config on every call rather than kept in a field.
 * An implementing class therefore holds no state of its own and uses whatever adapter the config
 * holds at that moment.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.WrapperLog
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.ApiRequestCacheBean
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.HighwayApiParams
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.INetworkHighWayAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnHighwayRequestCallback
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnHighwayTokenListener
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import com.calverex.android.universal.base.TUNIContext

/**
 *  Wrapper for the highway network adapter with logger
 */
interface NetworkHighWayWrapper : INetworkHighWayAdapter {
    /**
     * Passes the request straight through; unlike the other members here, it writes no log line.
     */
    override fun apiRequestByHighway(
        context: TUNIContext,
        api: String,
        params: Map<String, Any>,
        method: String,
        callback: OnHighwayRequestCallback,
    ) {
        MiniAppConfig.config.networkHighWayAdapter.apiRequestByHighway(context, api, params, method, callback)
   }

    /**
     * Cache-aware variant: the cache bean goes to the configured adapter untouched, and only
     * apiParams is logged.
     */
    override fun  <T> asyncRequest(
        apiParams: HighwayApiParams,
        cache: ApiRequestCacheBean,
        clz: Class<T>,
        listener: OnResponseListener<T>,
    ) {
        WrapperLog.d("asyncRequest,apiParams=$apiParams")
        MiniAppConfig.config.networkHighWayAdapter.asyncRequest(apiParams, cache, clz, listener)
    }

    /**
     * Overload without a cache bean; it logs the same text as the cached one.
     */
    override fun  <T> asyncRequest(
        apiParams: HighwayApiParams,
        clz: Class<T>,
        listener: OnResponseListener<T>,
    ) {
        WrapperLog.d("asyncRequest,apiParams=$apiParams")
        MiniAppConfig.config.networkHighWayAdapter.asyncRequest(apiParams, clz, listener)
    }

    override fun getAccessToken(): String? {
        WrapperLog.d("getAccessToken")
        return MiniAppConfig.config.networkHighWayAdapter.getAccessToken()
    }

    override fun get_CONST_ACCESS_TOKEN_KEY(): String? {
        WrapperLog.d("get_CONST_ACCESS_TOKEN_KEY")
        return MiniAppConfig.config.networkHighWayAdapter.get_CONST_ACCESS_TOKEN_KEY()
    }

    override fun requestHighwayToken(listener: OnHighwayTokenListener) {
        WrapperLog.d("requestHighwayToken")
        MiniAppConfig.config.networkHighWayAdapter.requestHighwayToken(listener)
    }
}
