package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult

/**
 * Handler that forwards a request result.
 *
 * Acts as a simple proxy that passes the request result directly to another callback.
 */
class ResultForwarder(
    private val callback: (RequestResult<*>) -> Unit
) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        // Every result passes through unchanged, including failures and timeouts.
        callback.invoke(result)
    }
}
