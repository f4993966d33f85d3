package com.galvozo.ccsdk

import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

class InterruptResultHandler(val index: Int, val onResult: ((RequestResult<*>) -> Unit)?) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        // A successful interrupt reaches onResult as FailureResult<Any?>(10). A failed interrupt is only
        // logged.
        if (result is SuccessResult<*>) {
            onResult?.invoke(FailureResult<Any?>(10))
        } else {
            AgentLog.debug("CCAgent", "sendDataBlock(${index.toUInt()}): interrupt failed -> $result")
        }
    }
}
