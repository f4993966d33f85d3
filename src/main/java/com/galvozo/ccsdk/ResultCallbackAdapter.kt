/*
 * Wraps a lambda as a Function1 object that passes each result through unchanged.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult

class ResultCallbackAdapter(
    val callback: (RequestResult<*>) -> Unit
) : Function1<RequestResult<*>, Unit> {
    override fun invoke(result: RequestResult<*>) {
        callback(result)
    }
}
