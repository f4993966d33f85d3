/*
 * Wraps a request callback: only a success whose Boolean data is true stores timeout in
 * device.state and notifies onDisplayTimeoutChanged. A failure or false leaves state alone, and
 * the result is then passed on to callback.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.DisplayTimeout
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

internal class DisplayTimeoutResultHandler(
    private val device: CCAgentImpl,
    private val timeout: DisplayTimeout,
    private val callback: (RequestResult<*>) -> Unit
) : (RequestResult<*>) -> Unit {

    override fun invoke(result: RequestResult<*>) {
        if (result is SuccessResult<*> && result.data as Boolean) {
            device.state.displayTimeout = timeout
            device.deviceInfoListener?.onDisplayTimeoutChanged(timeout)
        }
        callback.invoke(result)
    }
}
