package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.logTag
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.api.auth.AuthApiClient
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.core.securestore.Tokens

internal class AuthenticationLoginUseCaseImpl(
    private val authApiClient: AuthApiClient,
    private val usersApiClient: UsersApiClient,
    private val repository: UserRepository,
) : AuthenticationLoginUseCase {

    private val tag = logTag()

    /**
     * All state changes run inside the user update block, and every failure path sets a Failure
     * loading state before rethrowing.
     */
    override suspend fun login(loginRoute: MimiAuthRoute.Login) =
        repository.user.update(tag) { updateUser ->
            updateUser {
                it.copy(loadingState = LoadingState.InProgress)
            }

            val user = with(repository.user.stateValue) { value }
            // Snapshot taken before authenticate overwrites the stored tokens; a failed profile
            // load for a non-anonymous user restores it.
            val tokens = repository.tokens.stateValue
            // A null user counts as not anonymous, so its failures are rethrown unchanged.
            val wasAnonymous = user?.anonymous == true

            // Merge anonymous user if an anonymous user is still stored
            if (wasAnonymous) {
                // Merging runs before authenticate, so if it throws, no tokens have been written
                // yet.
                try {
                    usersApiClient.mergeAnonymousUser(
                        email = loginRoute.email,
                        password = loginRoute.password,
                    )
                } catch (e: Exception) {
                    // If the merge fails, the stored anonymous user and its tokens stay as they are
                    updateUser {
                        it.copy(loadingState = LoadingState.Failure(e))
                    }
                    throw e
                }
            }

            // The failure is captured instead of thrown so the handling below can depend on
            // whether an anonymous user was merged.
            val authException = try {
                // Authenticate and store the new tokens
                Tokens.fromAuthToken(
                    authApiClient.authenticate(
                        username = loginRoute.email,
                        password = loginRoute.password,
                    )
                ).also { authTokens ->
                    repository.tokens.update(tag) { it { authTokens } }
                }

                // No exception
                null
            } catch (e: Exception) {
                e
            }

            if (authException != null) {
                // Authenticate threw before any token write, so the stored tokens are still the
                // previous ones.
                if (!wasAnonymous) {
                    // If authentication fails and the user was not anonymous, report the failure
                    updateUser {
                        it.copy(loadingState = LoadingState.Failure(authException))
                    }
                    throw authException
                } else {
                    // The merge already succeeded, so the old tokens are not restored; tokens and
                    // user are both cleared and the caller gets ForciblyLoggedOut.
                    repository.tokens.update(tag) { it { null } }

                    val mimiException = MimiCoreException.ForciblyLoggedOut(
                        anonymous = true,
                        cause = authException,
                    )
                    updateUser {
                        AsyncState(
                            value = null,
                            loadingState = LoadingState.Failure(mimiException)
                        )
                    }

                    throw mimiException
                }
            }

            return@update try {
                // Get user profile. Must be called after tokens are set but before user is set
                usersApiClient.getUserProfile().also { authUser ->
                    updateUser {
                        AsyncState(
                            value = authUser,
                            loadingState = LoadingState.Done,
                        )
                    }
                }
            } catch (e: Exception) {
                if (wasAnonymous) {
                    // The anonymous user was merged and new tokens were stored, but the
                    // profile could not be loaded: clear the stored tokens.
                    repository.tokens.update(tag) { it { null } }

                    // Inform the caller that they are now logged out.
                    val mimiException = MimiCoreException.ForciblyLoggedOut(
                        anonymous = true,
                        cause = e,
                    )
                    updateUser {
                        AsyncState(
                            value = null,
                            loadingState = LoadingState.Failure(mimiException)
                        )
                    }

                    throw mimiException
                } else {
                    // Otherwise the login was attempted with an authenticated user:
                    // restore the previous tokens and report the error.
                    repository.tokens.update(tag) { it { tokens } }
                    updateUser {
                        it.copy(loadingState = LoadingState.Failure(e))
                    }

                    throw e
                }
            }
        }
}
