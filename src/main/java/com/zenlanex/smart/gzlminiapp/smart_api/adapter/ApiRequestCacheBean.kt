package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * How a request may be answered from the cache: the request id it is stored under, the cache
 * policy's name and how long (ms) a cached answer stays valid.
 */
class ApiRequestCacheBean {
    var requestId: String? = null
    var policy: String? = null
    var timestamp: Long? = null
}
