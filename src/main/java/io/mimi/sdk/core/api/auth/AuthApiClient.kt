package io.mimi.sdk.core.api.auth

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.api.ClientCredentials
import io.mimi.sdk.core.api.createApiResponseErrorException
import io.mimi.sdk.core.model.auth.AuthGrantType
import io.mimi.sdk.core.model.auth.AuthScope
import io.mimi.sdk.core.model.auth.AuthToken
import io.mimi.sdk.core.model.auth.DeviceAuthorizationRequest
import kotlinx.coroutines.delay

/**
 * Authentication API client to communicate with backend authentication entry points.
 */
internal class AuthApiClient(
    private val authApi: AuthApi,
    private val credentials: ClientCredentials
) {
    val log by MimiLog

    /**
     * Authenticates a user on the backend with the given username and password.
     *
     * This method sends the user's credentials to the authentication API and
     * retrieves authentication tokens upon successful login.
     *
     * @param username The username provided by the user for authentication.
     * @param password The user's password.
     * @return An [AuthToken] containing authentication information such as the
     * access token and refresh token.
     * @throws MimiCoreException.OAuth2Response if the API returns an error response.
     * @throws MimiCoreException.Generic if the response body is empty or an unexpected error occurs.
     */
    suspend fun authenticate(username: String, password: String): AuthToken {
        return try {
            // The password grant sends the client secret together with the user's credentials and
            // requests the email scope.
            val formFields = mapOf(
                "username" to username,
                "password" to password,
                "client_id" to credentials.id,
                "client_secret" to credentials.secret,
                "grant_type" to AuthGrantType.PASSWORD.type,
                "scope" to AuthScope.EMAIL.scope
            )

            val response = authApi.token(formFields)
            if (response.isSuccessful) {
                // A successful status with no body is still treated as a failure, because there is
                // no token to return.
                response.body() ?: throw MimiCoreException.Generic("Empty response body.")
            } else {
                throw response.createApiResponseErrorException()
            }
        } catch (e: Exception) {
            // MimiCoreException subtypes, such as OAuth2Response from the error body or the
            // empty-body Generic, pass through unchanged. Anything else is wrapped with its cause
            // kept.
            throw if (e is MimiCoreException) e
            else MimiCoreException.Generic("Error during network call: ${e.message}.", e)

        }
    }

    /**
     * Attempts to authenticate the user on the backend using a device-based
     * authentication flow.
     *
     * This method polls the authentication API periodically until authorization
     * is granted or until the specified limit is reached. It handles various
     * error cases, including pending authorization, expired tokens, or generic errors.
     *
     * @param deviceAuthorizationRequest The device authorization request containing
     * the device code and other necessary parameters for authentication.
     * @param intervalSeconds The number of seconds to wait between polling attempts. Default is 5 seconds.
     * @param limit The maximum number of polling attempts before timing out. Default is 100.
     * @return An [AuthToken] containing the authentication tokens if the user is
     * successfully authenticated.
     * @throws MimiCoreException.Timeout if the user fails to authenticate within the specified limit.
     * @throws MimiCoreException.OAuth2Response if the API returns an error during polling.
     */
    suspend fun authenticate(
        deviceAuthorizationRequest: DeviceAuthorizationRequest,
        intervalSeconds: Int = 5,
        limit: Int = 100
    ): AuthToken {
        // Polls at most limit times. With the defaults that is 100 attempts about 5 seconds apart,
        // so roughly 500 seconds plus request time. A limit of zero or less skips the loop and
        // goes straight to the timeout below.
        repeat(limit) {
            try {
                // Unlike the password grant, the device grant sends the client id without the
                // client secret.
                val formFields = mapOf(
                    "device_code" to deviceAuthorizationRequest.deviceCode,
                    "client_id" to credentials.id,
                    "grant_type" to AuthGrantType.DEVICE_GRANT.type
                )
                val response = authApi.token(formFields)
                if (response.isSuccessful) {
                    return response.body() ?: throw MimiCoreException.Generic("Empty response body.")
                } else {
                    throw response.createApiResponseErrorException()
                }
            } catch (t: Exception) {
                // Network and parsing failures are wrapped as Generic and rethrown by the branch
                // below, so they are never retried.
                val exception = if (t is MimiCoreException) t
                else MimiCoreException.Generic("Error during network call: ${t.message}.", t)

                when (exception) {
                    is MimiCoreException.OAuth2Response -> {
                        // Only a 400 carrying the "authorization_pending" error keeps polling. The
                        // user has not yet approved the device, so the loop waits and tries again.
                        if (exception.status == 400 &&
                            exception.errorDetails?.error == "authorization_pending"
                        ) {
                            // Seconds are converted to milliseconds, so the default 5 becomes a
                            // 5000 ms pause before the next attempt.
                            delay((intervalSeconds * 1000).toLong())
                        } else if (exception.status == 400 &&
                            exception.errorDetails?.error == "expired_token"
                        ) {
                            // An expired device code raises the same Timeout as running out of
                            // attempts, so callers handle both the same way.
                            throw MimiCoreException.Timeout("Device Authentication timeout")
                        } else {
                            // Any other OAuth2 error, including other 400 codes, ends polling at
                            // once.
                            throw exception
                        }
                    }

                    else -> throw exception
                }
            }
        }

        // Reached only after every attempt came back as authorization pending.
        throw MimiCoreException.Timeout("Device Authentication timeout")
    }

    /**
     * Initiates a device approval process by sending a user code to the backend for validation.
     *
     * This method communicates with the authentication API to verify the provided user code
     * and approve the associated device.
     *
     * @param userCode The user code used to identify and authorize the device.
     * @throws MimiCoreException.OAuth2Response if the API returns an error response.
     * @throws MimiCoreException.Generic if an unexpected error occurs during the network call.
     */
    suspend fun deviceApproval(userCode: String) {
        return try {
            val queryFields = mapOf("user_code" to userCode)
            val response = authApi.deviceApproval(queryFields)
            if (response.isSuccessful) {
                // A missing body is expected for Unit responses, so success depends only on the
                // status code.
                response.body() ?: Unit
            } else {
                throw response.createApiResponseErrorException()
            }
        } catch (e: Exception) {
            throw if (e is MimiCoreException) e
            else MimiCoreException.Generic("Error during network call: ${e.message}.", e)
        }
    }

    /**
     * Initiates a device authorization process for the given client ID.
     *
     * This method sends a request to the backend authentication API to start
     * the device authorization process, which typically involves generating
     * a device code and a user code.
     *
     * @return A [DeviceAuthorizationRequest] containing details such as the
     * device code and user code required for the next steps in the authorization flow.
     * @throws MimiCoreException.OAuth2Response if the API returns an error response.
     * @throws MimiCoreException.Generic if the response body is empty or an unexpected error occurs.
     */
    suspend fun deviceAuthorization(): DeviceAuthorizationRequest {
        return try {
            val queryFields = mapOf(
                "client_id" to credentials.id,
                "scope" to AuthScope.EMAIL.scope,
            )
            val response = authApi.deviceAuthorization(queryFields = queryFields)
            if (response.isSuccessful) {
                return response.body() ?: throw MimiCoreException.Generic("Empty response body.")
            } else {
                throw response.createApiResponseErrorException()
            }
        } catch (e: Exception) {
            throw if (e is MimiCoreException) e
            else MimiCoreException.Generic("Error during network call: ${e.message}.", e)
        }
    }

    /**
     * Initiates a password reset process for the given email address.
     *
     * This method sends a request to the backend authentication API to start
     * the password reset process, typically by sending a reset link
     * or token to the specified email address.
     *
     * @param email The email address associated with the user account
     * for which the password reset is being requested.
     * @throws MimiCoreException.OAuth2Response if the API returns an error response.
     * @throws MimiCoreException.Generic if an unexpected error occurs during the network call.
     */
    suspend fun resetPassword(email: String) {
        return try {
            val formFields = mapOf("email" to email)
            val response = authApi.resetPassword(formFields)
            if (response.isSuccessful) {
                // As with device approval, an empty body on a successful status counts as success.
                response.body() ?: Unit
            } else {
                throw response.createApiResponseErrorException()
            }
        } catch (e: Exception) {
            throw if (e is MimiCoreException) e
            else MimiCoreException.Generic("Error during network call: ${e.message}.", e)
        }
    }
}
