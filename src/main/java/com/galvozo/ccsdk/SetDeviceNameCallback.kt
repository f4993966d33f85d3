package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

/**
 * Handler for device name changes.
 *
 * Processes the success or failure of a device name change request,
 * updates the device state, notifies listeners if successful,
 * and forwards the result to the provided callback function.
 */
class SetDeviceNameCallback(
    private val agent: CCAgentImpl,
    private val deviceName: String,
    private val resultCallback: (RequestResult<*>) -> Unit
) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        // State and listener change only for SuccessResult with data exactly true; resultCallback
        // gets every result, after the state update.
        if (result is SuccessResult<*> && result.data == true) {
            agent.state.deviceName = deviceName
            agent.deviceInfoListener?.onDeviceNameChanged(deviceName)
        }
        resultCallback.invoke(result)
    }
}
