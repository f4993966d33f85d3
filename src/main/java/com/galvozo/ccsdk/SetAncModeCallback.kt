package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.AncMode
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

/**
 * Handler for ANC mode changes.
 *
 * Processes the success or failure of an ANC mode change request,
 * updates the device state, notifies listeners if successful,
 * and forwards the result to the provided callback function.
 */
class SetAncModeCallback(
    private val agent: CCAgentImpl,
    private val mode: AncMode,
    private val resultCallback: (RequestResult<*>) -> Unit
) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        // State and listener change only for SuccessResult with data exactly true; resultCallback
        // gets every result, after the state update.
        if (result is SuccessResult<*> && result.data == true) {
            agent.state.ancMode = mode
            agent.deviceInfoListener?.onAncModeChanged(mode)
        }
        resultCallback.invoke(result)
    }
}
