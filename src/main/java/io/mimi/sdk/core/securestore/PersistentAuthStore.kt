/*
 * Persists auth tokens and the user profile in a DataStore through PersistentField delegates keyed
 * by the companion constants.
 */
package io.mimi.sdk.core.securestore

import androidx.annotation.Keep

import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.util.PersistentField

@Keep
internal class PersistentAuthStore(
    store: DataStore,
) : AuthStore {
    @PersistentField.Key(KEY_TOKENS)
    override var tokens by PersistentField<Tokens>(store)

    @PersistentField.Key(KEY_PROFILE)
    override var userProfile by PersistentField<MimiUser>(store)

    /**
     * Resets both fields by assigning null through their delegates, tokens first, then profile.
     */
    override fun clear() {
        tokens = null
        userProfile = null
    }

    companion object {
        const val KEY_TOKENS = "TOKENS"
        const val KEY_PROFILE = "PROFILE"
    }
}
