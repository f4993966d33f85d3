/*
 * Anonymous login authenticates with the caller's identifier and a fixed password, stores the
 * returned token as the new tokens, then fetches the user profile. That whole sequence is the data
 * source of an AsyncUpdate applied to the repository's user, and the result of applyTo is
 * returned.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.logTagOf
import io.mimi.sdk.core.api.auth.AuthApiClient
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyTo
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.securestore.Tokens

internal class AuthenticationLoginAnonymouslyUseCaseImpl(
    private val authApiClient: AuthApiClient,
    private val usersApiClient: UsersApiClient,
    private val repository: UserRepository,
) :
    AuthenticationLoginAnonymouslyUseCase {
    private val logTag = logTagOf()
    override suspend fun loginAnonymously(anonymousId: String): MimiUser =
        repository.user.applyTo {
            // Authentication, token storage and the profile fetch all run inside dataSource; the
            // profile it returns goes to the update strategy, replace().
            AsyncUpdate(
                dataSource = {
                    val token = authApiClient.authenticate(
                        username = anonymousId,
                        password = "anonymous"
                    )
                    repository.tokens.update(logTag) { updateTokens ->
                        updateTokens { _: Tokens? -> Tokens.fromAuthToken(token) }
                    }
                    usersApiClient.getUserProfile()
                },
                update = replace(),
                tag = logTag
            )
        }
}
