package com.galvozo.ccsdk

/**
 * Turns auth state changes into device manager event codes 16–19. Only CONNECTED reaches the event
 * listener.
 */
class AgentEventHandler(private val agent: CCAgent) {
    fun handleEvent(event: AuthState) {
        when (event) {
            AuthState.AUTHENTICATED -> {
                agent.deviceManager.notifyEvent(16)
            }

            AuthState.AUTHING -> {
                agent.deviceManager.notifyEvent(17)
            }

            AuthState.CONNECTING -> {
                agent.deviceManager.notifyEvent(18)
            }

            AuthState.DISCONNECTED -> {
                agent.deviceManager.notifyEvent(19)
            }

            AuthState.CONNECTED -> {
                AgentLog.verbose(TAG, "Continue To Prepare")
                AgentLog.verbose(TAG, "Ready To Work")
                // Needs deviceManager.device to be set by the time CONNECTED arrives, or this
                // throws.
                agent.eventListener?.onDeviceConnected(agent.deviceManager.device!!)
            }

            // No event is sent while disconnecting. DISCONNECTED reports code 19 once the
            // disconnect completes.
            AuthState.DISCONNECTING -> {}
        }
    }

    companion object {
        private val TAG = "CCAgent"
    }
}
