/*
 * Backs the user and token observables with AuthStore. Each observable starts from the stored
 * value and writes changes back to the store through its change callback.
 */
package io.mimi.sdk.core.internal.user

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.securestore.AuthStore
import io.mimi.sdk.core.securestore.Tokens

internal class UserRepositoryImpl(
    private val authStore: AuthStore
) : UserRepository {

    /**
     * The user observable is created on first access, so the stored profile is read then. Only the
     * state's value is stored.
     */
    private val userLazy = lazy {
        MimiObservable(
            AsyncState(authStore.userProfile),
            "mimiUser"
        ).setOnChange {
            storeUserProfile(it)
        }
    }

    /**
     * Unlike the profile, the tokens are read from the store when the repository is constructed.
     */
    private var tokensObservable: MimiObservable<Tokens?> =
        MimiObservable(authStore.tokens, "userTokens").setOnChange {
            authStore.tokens = it
        }

    override val user get() = userLazy.value

    override val tokens get() = tokensObservable

    private fun storeUserProfile(state: AsyncState<MimiUser>) {
        authStore.userProfile = state.value
    }

}
