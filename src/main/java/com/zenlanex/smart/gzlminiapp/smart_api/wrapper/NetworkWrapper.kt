/*
 * Default forwards of network requests to the networkAdapter in MiniAppConfig.config, resolved at
 * each call. The api name and version are logged before each request, but the params are not.
 * asyncRequest returns nothing and leaves the reply to the listener, which may be null.
 * syncRequest returns the adapter's result, which may be null, after the adapter returns.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.WrapperLog
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResultWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.INetworkAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

interface NetworkWrapper : INetworkAdapter {
    override fun <T> asyncRequest(
        api: String,
        version: String,
        params: Map<String, Any?>?,
        clz: Class<T>,
        listener: OnResponseListener<T>?
    ) {
        WrapperLog.d("asyncRequest,api=$api,version=$version")
        MiniAppConfig.config.networkAdapter.asyncRequest(api, version, params, clz, listener)
    }

    override fun <T> syncRequest(
        api: String,
        version: String,
        params: Map<String, Any?>?,
        clz: Class<T>
    ): BusinessResultWrapper<T>? {
        WrapperLog.d("syncRequest,api=$api,version=$version")
        return MiniAppConfig.config.networkAdapter.syncRequest(api, version, params, clz)
    }

    /**
     * Typed Any, so callers cast it to the client type they expect.
     */
    override fun getOkHttpClient(): Any = MiniAppConfig.config.networkAdapter.getOkHttpClient()
}
