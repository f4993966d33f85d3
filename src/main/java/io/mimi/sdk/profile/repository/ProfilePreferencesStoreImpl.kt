/*
 * Keeps the two profile preferences in PersistentField delegates under fixed keys.
 */
package io.mimi.sdk.profile.repository

import android.content.Context
import androidx.annotation.Keep
import io.mimi.sdk.core.util.PersistentField

@Keep
internal class ProfilePreferencesStoreImpl(context: Context) : ProfilePreferencesStore {

    @PersistentField.Key("last_hidden_test_result_issues_timestamp")
    override var lastHiddenTestResultIssuesTimestamp: Long? by PersistentField<Long?>(context)

    @PersistentField.Key("mimi_user_is_onboarded_state")
    override var isMimiUserOnboarded: Boolean? by PersistentField<Boolean?>(context, false)

    /**
     * Resets both fields by assigning null through their delegates, which is what a logged-out
     * user triggers from the repository.
     */
    override fun clear() {
        lastHiddenTestResultIssuesTimestamp = null
        isMimiUserOnboarded = null
    }
}
