package com.calverex.smart.earphone.enhance.aistream

/**
 * AI Stream state callback interface
 */
interface AiStreamStateCallback {
    /**
     * Session state changed callback
     * @param code Error code
     * @param state Session state
     */
    fun onSessionStateChange(state: Int, code: Int)

    /**
     * Connection state changed callback
     * @param code Error code
     * @param state Connection state
     */
    fun onConnectedStateChange(state: Int, code: Int)
}
