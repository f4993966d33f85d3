package com.calverex.smart.earphone.enhance.aistream

/**
 * A callback interface for handling the asynchronous result of a token generation request.
 */
interface TokenCallback {
    /**
     * Invoked when the request is successful and a new [agentToken] has been received.
     */
    fun onSuccess(agentToken: String, recordId: String)

    /**
     * Invoked when the request fails.
     */
    fun onFailure(errorCode: String, errorMessage: String, recordId: String)
}
