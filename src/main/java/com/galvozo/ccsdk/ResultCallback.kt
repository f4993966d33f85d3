/*
 * Wraps a result lambda as a class and passes each result straight to it.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult

class ResultCallback(val callback: ((RequestResult<*>) -> Unit)) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        callback.invoke(result)
    }
}
