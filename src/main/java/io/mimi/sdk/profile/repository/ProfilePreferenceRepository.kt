package io.mimi.sdk.profile.repository

import kotlinx.coroutines.flow.Flow

/**
 * The profile module's persisted preferences: when the test-result issues were last hidden, and
 * whether the user has finished onboarding.
 */
interface ProfilePreferenceRepository {
    var lastHiddenTestResultIssuesTimestamp: Long?
    val isMimiUserOnboarded: Flow<Boolean>
}
