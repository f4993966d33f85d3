/*
 * Creates an anonymous user on the server, authenticates with its anonymous id and a fixed
 * password, stores the returned tokens, then puts the created user into the user state through an
 * AsyncUpdate that replaces the held value. Tokens are saved inside the data source, before the
 * user is returned.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.tag
import io.mimi.sdk.core.api.auth.AuthApiClient
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyTo
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.securestore.Tokens

internal class AuthenticationAnonymousUseCaseImpl(
    private val authApiClient: AuthApiClient,
    private val usersApiClient: UsersApiClient,
    private val repository: UserRepository
) : AuthenticationAnonymousUseCase {

    private val logTag = tag(this)

    override suspend fun authenticateAnonymously(): MimiUser = repository.user.applyTo {
        // requireNotNull in the data source throws if the created user lacks an anonymous id, so
        // no login is tried.
        AsyncUpdate(
            dataSource = {
                val createdUser = usersApiClient.createAnonymousUser()
                val authToken = authApiClient.authenticate(
                    username = requireNotNull(createdUser.anonymousId),
                    password = "anonymous"
                )
                repository.tokens.update(logTag) { updateTokens ->
                    updateTokens { Tokens.fromAuthToken(authToken) }
                }
                createdUser
            },
            update = replace(),
            tag = logTag
        )
    }
}
