package com.galvozo.ccsdk

import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult
import com.galvozo.cccomm.result.TimeoutResult

/**
 * Handler for authentication responses.
 *
 * Processes the authentication response from the device, verifies it using
 * the provided authenticator, and sends an authentication result back to the device.
 * Handles success, failure, and timeout scenarios.
 */
internal class AuthResponseHandler(private val manager: CCCommManager) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        when (result) {
            is SuccessResult<*> -> {
                // Throws ClassCastException if the success data is not an AppAuthResponse.
                val response = result.data as AppAuthResponse
                val authenticator = manager.authenticator
                // Without an authenticator a success is ignored: nothing is sent and no failure is
                // raised.
                if (authenticator != null) {
                    val success = authenticator.verifyAuthResponse(response.data)
                    val authResult = AppAuthResult(authenticator.buildAuthResult(success))
                    // The result goes to the device before failWith, also when verification
                    // failed.
                    manager.sendRequest(AppAuthMessage(authResult), RequestResultHandler(manager))
                    if (!success) {
                        manager.failWith(AuthState.FAILED_TO_AUTHENTICATE_TO_DEVICE)
                    }
                }
            }
            is FailureResult<*> -> {
                // Failures and timeouts end authentication with distinct states, so callers can
                // tell a malformed reply from no reply.
                manager.failWith(AuthState.AUTHENTICATION_FORMAT_ERROR)
            }
            TimeoutResult -> {
                manager.failWith(AuthState.AUTHENTICATION_TIMED_OUT)
            }
        }
    }
}
