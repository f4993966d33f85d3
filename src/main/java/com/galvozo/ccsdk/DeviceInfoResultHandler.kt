/*
 * Turns a device-info request result into an AuthState event for the manager's callback. It sends
 * READY_TO_WORK only when the request succeeds with data true and all six device fields are set.
 * Any other outcome sends FAILED_TO_GET_NECESSARY_INFO.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult

internal class DeviceInfoResultHandler(private val manager: CCCommManager) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        if (result is SuccessResult<*> && result.data as Boolean) {
            AgentLog.debug("CCCommManager", "Get Device Info Succeeded")
            // A single null field among these six makes a successful request count as a failure.
            val missingData = listOf(
                manager.songId,
                manager.songTitle,
                manager.deviceMode,
                manager.deviceName,
                manager.displayShape,
                manager.screenSize
            ).any { it == null }

            // With no callback set, the event is dropped.
            manager.callback?.handleEvent(
                if (missingData) {
                    AuthState.FAILED_TO_GET_NECESSARY_INFO
                } else {
                    AuthState.READY_TO_WORK
                }
            )
        } else {
            AgentLog.debug("CCCommManager", "Get Device Info Failed")
            manager.callback?.handleEvent(AuthState.FAILED_TO_GET_NECESSARY_INFO)
        }
    }
}
