package io.mimi.sdk.core.securestore

import io.mimi.sdk.core.model.MimiUser

/**
 * Keeps the signed-in user's tokens and profile across app starts.
 */
internal interface AuthStore {
    var tokens: Tokens?
    var userProfile: MimiUser?

    /**
     * Forgets both the tokens and the profile.
     */
    fun clear()
}
