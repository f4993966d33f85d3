/*
 * Runs device authorization: it marks the user state in progress, polls the auth service until the
 * device is approved, stores the tokens, downloads the profile and publishes it as done. Prior
 * user and token values are captured first, so any exception restores them, records the failure in
 * the user state and is rethrown to the caller.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.tag
import io.mimi.sdk.core.api.auth.AuthApiClient
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.securestore.Tokens

internal class AuthenticationDeviceAuthorizationUseCaseImpl(
    private val authApiClient: AuthApiClient,
    private val usersApiClient: UsersApiClient,
    private val repository: UserRepository,
    private val defaultPollingIntervalSeconds: Int = 5
) : AuthenticationDeviceAuthorizationUseCase {

    private val logTag = tag(this)

    override suspend fun authorizeDevice(route: MimiAuthRoute.DeviceAuthorization): MimiUser =
        repository.user.update(logTag) { updateUser ->
            updateUser { asyncUserState -> asyncUserState.copy(loadingState = LoadingState.InProgress) }
            // These snapshots are taken after the in-progress mark but before any network call,
            // and are used only for rollback in the catch.
            val previousUser = repository.user.stateValue.value
            val tokensPriorUpdate = repository.tokens.stateValue
            try {
                val pollingInterval =
                    route.deviceAuthRequest.interval ?: defaultPollingIntervalSeconds
                // Integer division sizes the poll count to the request lifetime: with expiresIn
                // 600 and a null interval, the default of 5 gives 120 attempts, while expiresIn 7
                // with interval 5 gives 1.
                val pollingAttempts: Int = route.deviceAuthRequest.expiresIn / pollingInterval
                val authToken =
                    authApiClient.authenticate(
                        deviceAuthorizationRequest = route.deviceAuthRequest,
                        intervalSeconds = pollingInterval,
                        limit = pollingAttempts
                    )
                repository.tokens.update(logTag) { updateTokens ->
                    updateTokens { Tokens.fromAuthToken(authToken) }
                }
                val downloadedUserProfile = usersApiClient.getUserProfile()
                // The anonymous id comes from the token's user and is null when the token carries
                // none.
                val user = downloadedUserProfile.copy(anonymousId = authToken.user?.anonymousId)
                updateUser { AsyncState(value = user, loadingState = LoadingState.Done) }
                user
            } catch (e: Exception) {
                // Put back the tokens held before this attempt
                repository.tokens.update(logTag) { updateTokens ->
                    updateTokens { tokensPriorUpdate }
                }
                updateUser {
                    AsyncState(value = previousUser, loadingState = LoadingState.Failure(e))
                }
                throw e
            }
        }
}
