/*
 * Signs a user up by registering the current anonymous user, first creating and authenticating an
 * anonymous user when there is none. Every step runs inside one update of the repository's user
 * state. The state is marked in progress, then set to the registered user with Done. On failure it
 * is set to the best known user with a Failure holding the exception, and the exception is
 * rethrown. Tokens for a newly created anonymous user are stored before the register call.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.logTagOf
import io.mimi.sdk.core.api.auth.AuthApiClient
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.securestore.Tokens

internal class AuthenticationSignUpUseCaseImpl(
    private val authApiClient: AuthApiClient,
    private val usersApiClient: UsersApiClient,
    private val userRepository: UserRepository,
) : AuthenticationSignUpUseCase {

    private val logTag = logTagOf(this)

    override suspend fun signUp(route: MimiAuthRoute.SignUp) =
        userRepository.user.update(logTag) {

            it { current ->
                current.copy(loadingState = LoadingState.InProgress)
            }

            // These snapshots are taken after the in-progress mark, and currentTokens is what a
            // failure restores.
            val currentUser = userRepository.user.stateValue.value
            val currentTokens = userRepository.tokens.stateValue
            var user: MimiUser? = null

            try {
                // Without a current user, an anonymous one is created and authenticated first
                if (currentUser == null) {
                    val createdAnonymousUser = usersApiClient.createAnonymousUser()
                    val authToken = authApiClient.authenticate(
                        username = requireNotNull(createdAnonymousUser.anonymousId),
                        password = "anonymous"
                    )

                    val tokens = Tokens.fromAuthToken(authToken)
                    userRepository.tokens.update(logTag) { it { tokens } }
                    user = createdAnonymousUser
                }

                val signedUpUser = usersApiClient.registerAnonymousUser(
                    name = route.name.takeIf { !it.isNullOrEmpty() },
                    email = route.email,
                    password = route.password
                )
                user = signedUpUser

                it {
                    AsyncState(user, LoadingState.Done)
                }

                signedUpUser
            } catch (e: Exception) {
                // Restore the previous tokens when no user was created
                if (user == null) {
                    userRepository.tokens.update(logTag) { it { currentTokens } }
                }
                it {
                    // Keeps the created anonymous user if there is one, else the user from before;
                    // for example, if registration fails after the anonymous user was created,
                    // that anonymous user stays.
                    AsyncState(user ?: currentUser, LoadingState.Failure(e))
                }
                // The exception still reaches the caller after the failure state is recorded.
                throw e
            }
        }
}
