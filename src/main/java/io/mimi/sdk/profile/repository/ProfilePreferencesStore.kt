package io.mimi.sdk.profile.repository

/**
 * Where the profile preferences are persisted; a null onboarded state reads as not onboarded.
 */
interface ProfilePreferencesStore {
    var lastHiddenTestResultIssuesTimestamp: Long?
    var isMimiUserOnboarded: Boolean?
    fun clear()
}
