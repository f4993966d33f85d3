package com.zenlanex.smart.gzlminiapp.core.api.ide

import androidx.annotation.Keep

/** A JSON-RPC response exchanged with the IDE: the result or the error of the request with this id. */
@Keep
open class SocketResponse(var result: Any? = null, var error: Error? = null, var id: String? = null) {
    val jsonrpc: String = "2.0"

    var token: String? = null
}
