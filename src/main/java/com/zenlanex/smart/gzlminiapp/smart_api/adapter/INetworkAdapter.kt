package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * The host's cloud API client (atop requests).
 */
interface INetworkAdapter {
    fun <T> asyncRequest(
        api: String,
        version: String,
        params: Map<String, Any?>?,
        clz: Class<T>,
        listener: OnResponseListener<T>?
    )

    fun <T> syncRequest(
        api: String,
        version: String,
        params: Map<String, Any?>?,
        clz: Class<T>
    ): BusinessResultWrapper<T>?

    /**
     * The host's OkHttpClient, for downloads.
     */
    fun getOkHttpClient(): Any
}
