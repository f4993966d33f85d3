/*
 * Watches the repository's token stream and, when tokens become null while a user is still held,
 * replaces the user state with no value and a failed loading state. The failure wraps a
 * forced-logout exception carrying the dropped user's anonymous flag. Token emissions that are
 * non-null, or that arrive with no current user, change nothing.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.logTagOf
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.securestore.Tokens

internal class ClearUserOnTokenInvalidationScenario(
    private val userRepository: UserRepository
) {

    private val logTag = logTagOf(this)

    suspend fun apply() {
        userRepository.tokens.observe(logTagOf(this), object : MimiObserver<Tokens?> {
            override suspend fun emit(tokens: Tokens?) {
                val userObservable = userRepository.user
                // The user is read inside the update block, and setState is called only in the
                // logout case, so for any other emission the block writes nothing.
                userObservable.update(logTag) { setState ->
                    val user = userObservable.stateValue.value
                    // Tokens were dropped while a user is still present: mark the user as forcibly logged out
                    if (tokens == null && user != null) {
                        val cause = LoadingState.Failure(
                            MimiCoreException.ForciblyLoggedOut(
                                anonymous = user.anonymous
                            )
                        )
                        setState { _ ->
                            AsyncState(
                                value = null,
                                loadingState = cause
                            )
                        }
                    }
                }
            }
        })
    }

}
