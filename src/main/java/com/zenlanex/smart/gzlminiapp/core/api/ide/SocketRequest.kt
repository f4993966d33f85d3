/*
 * A JSON-RPC 2.0 request body carrying method, params, description, a settable id and token, and a
 * fixed Android platform.
 */
package com.zenlanex.smart.gzlminiapp.core.api.ide

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject

@Keep
open class SocketRequest(val method: String? = null, val params: JSONObject? = null, val desc: String? = null) {

    val jsonrpc: String = "2.0"

    var id: String? = null

    var token: String? = null

    val platform: String = "Android"
}
