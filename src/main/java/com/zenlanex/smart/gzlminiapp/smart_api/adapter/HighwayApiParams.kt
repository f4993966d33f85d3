package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * One request to the highway gateway: its API path and version, the HTTP method, the business
 * parameters (body) and the common parameters (query).
 */
class HighwayApiParams(val url: String, val version: String) {
    var httpMethod: String? = null
    var businessParams: Map<String, Any>? = null
    var commonParams: MutableMap<String, String>? = null
    var requestId: String? = null

    override fun toString(): String =
        "HighwayApiParams(url=$url, version=$version, httpMethod=$httpMethod, requestId=$requestId)"
}
