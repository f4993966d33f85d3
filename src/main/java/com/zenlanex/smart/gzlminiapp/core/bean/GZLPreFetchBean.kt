package com.zenlanex.smart.gzlminiapp.core.bean

/**
 * A request that the app config asks the container to make before the pages need it (preFetch):
 * the api (an atop name, or a highway path with "/"), its version or http method, its parameters
 * and how long (seconds, -1 for not kept) the answer stays valid.
 */
class GZLPreFetchBean {
    var api: String = ""
    var version: String? = null
    var method: String? = null
    var data: Map<String, String>? = null
    var extData: Map<String, String>? = null
    var validity: Long = -1L
}
