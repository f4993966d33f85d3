/*
 * Wraps a result callback and passes each RequestResult to it unchanged, with no filtering or
 * logging.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult

internal class RequestResultForwarder(private val callback: Function1<RequestResult<*>, Unit>) :
    Function1<RequestResult<*>, Unit> {
    override fun invoke(result: RequestResult<*>) {
        callback.invoke(result)
    }
}
