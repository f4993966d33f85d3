package com.zenlanex.smart.gzlminiapp.ide.bean

import androidx.annotation.Keep

/**
 * A request of the second IDE protocol: like SocketRequest, but its params are sent as the text the
 * caller gives, not as a JSON object.
 */
@Keep
class GZLIDE2SocketRequest(val method: String? = null, val params: String? = null, val desc: String? = null) {
    val jsonrpc: String = "2.0"

    var id: String? = null

    var token: String? = null

    val platform: String = "Android"
}
