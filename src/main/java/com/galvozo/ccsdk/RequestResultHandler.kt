/*
 * Maps a request result onto the manager's failure path. Success does nothing here. A failure
 * fails with AUTHENTICATION_FORMAT_ERROR, and a timeout fails with AUTHENTICATION_TIMED_OUT.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult
import com.galvozo.cccomm.result.TimeoutResult

internal class RequestResultHandler(private val manager: CCCommManager) : (RequestResult<*>) -> Unit {
    override fun invoke(requestResult: RequestResult<*>) {
        when (requestResult) {
            is SuccessResult<*> -> {}
            is FailureResult<*> -> {
                manager.failWith(AuthState.AUTHENTICATION_FORMAT_ERROR)
            }
            // TimeoutResult is matched by equality as a single object, not by type.
            TimeoutResult -> {
                manager.failWith(AuthState.AUTHENTICATION_TIMED_OUT)
            }
        }
    }
}
