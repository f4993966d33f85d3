package com.galvozo.ccsdk

/**
 * Turns the outcome of authentication into device manager event codes 16–19 (one per failure, in
 * AuthState order). Only READY_TO_WORK reaches the event listener as a connected device.
 */
class AgentEventHandler(private val agent: CCAgentImpl) {
    fun handleEvent(event: AuthState) {
        when (event) {
            AuthState.FAILED_TO_GET_NECESSARY_INFO -> {
                agent.deviceManager.notifyEvent(16)
            }

            AuthState.FAILED_TO_AUTHENTICATE_TO_DEVICE -> {
                agent.deviceManager.notifyEvent(17)
            }

            AuthState.AUTHENTICATION_TIMED_OUT -> {
                agent.deviceManager.notifyEvent(18)
            }

            AuthState.AUTHENTICATION_FORMAT_ERROR -> {
                agent.deviceManager.notifyEvent(19)
            }

            AuthState.READY_TO_WORK -> {
                AgentLog.verbose(TAG, "Continue To Prepare")
                AgentLog.verbose(TAG, "Ready To Work")
                // Needs deviceManager.connectedDevice to be set by the time READY_TO_WORK arrives, or this
                // throws.
                agent.eventListener?.onDeviceConnected(agent.deviceManager.connectedDevice!!)
            }

        }
    }

    companion object {
        private val TAG = "CCAgent"
    }
}
