/*
 * Callback that hands each RequestResult, unchanged, to the callback it wraps.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult

class RequestResultForwarderC(val callback: (RequestResult<*>) -> Unit) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        callback.invoke(result)
    }
}
