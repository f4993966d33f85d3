/*
 * Logs out in one update of the repository's user state: the user is marked in progress, the
 * stored tokens are cleared, then the user is set to null with a Done state.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.logTagOf
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.user.UserRepository

internal class AuthenticationLogoutUseCaseImpl(
    private val repository: UserRepository,
) : AuthenticationLogoutUseCase {

    private val logTag = logTagOf(this)

    override suspend fun logout() {
        repository.user.update(logTag) {
            it { current ->
                current.copy(loadingState = LoadingState.InProgress)
            }

            // Tokens are cleared inside the user update, so the user reaches Done only after the
            // tokens are null.
            repository.tokens.update(logTag) { it { null } }
            it {
                AsyncState(null, LoadingState.Done)
            }
        }
    }
}
