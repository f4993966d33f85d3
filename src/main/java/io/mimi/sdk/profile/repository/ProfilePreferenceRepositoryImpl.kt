/*
 * Exposes whether the user is onboarded as a flow that copies each detected onboarding state into
 * the persistent store. When the state is unknown, the flow falls back to the stored flag. The
 * stored flag is emitted first, so collectors get an answer before detection produces anything.
 * The timestamp property simply delegates to the same store.
 */
package io.mimi.sdk.profile.repository

import io.mimi.sdk.profile.usecase.OnboardedState
import io.mimi.sdk.profile.usecase.OnboardingDetectionUseCase
import io.mimi.sdk.profile.usecase.OnboardingDetectionUseCaseImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

internal class ProfilePreferenceRepositoryImpl(
    private val store: ProfilePreferencesStore,
    userOnboardingDetectionUseCase: OnboardingDetectionUseCase = OnboardingDetectionUseCaseImpl(),
) : ProfilePreferenceRepository {

    override var lastHiddenTestResultIssuesTimestamp: Long?
        get() = store.lastHiddenTestResultIssuesTimestamp
        set(value) { store.lastHiddenTestResultIssuesTimestamp = value }

    override val isMimiUserOnboarded: Flow<Boolean> = userOnboardingDetectionUseCase.invoke()
        .onEach {
            when (it) {
                is OnboardedState.Onboarded -> store.isMimiUserOnboarded = true
                is OnboardedState.NotOnboarded -> {
                    // A logged-out user clears the whole store, including the timestamp, instead
                    // of storing false; the map step still emits false for this state.
                    if (it.isLoggedOut) clearPreferences()
                    else store.isMimiUserOnboarded = false
                }

                is OnboardedState.Unknown -> {
                    // nothing changes
                }
            }
        }
        .map {
            // For Unknown, the last persisted flag is returned, or false when the store holds
            // null, for example after clearPreferences.
            when (it) {
                is OnboardedState.Onboarded -> true
                is OnboardedState.NotOnboarded -> false
                is OnboardedState.Unknown -> readMimiUserOnboarded()
            }
        }
        .onStart { emit(readMimiUserOnboarded()) }

    private fun readMimiUserOnboarded(): Boolean {
        return store.isMimiUserOnboarded ?: false
    }

    private fun clearPreferences() {
        store.clear()
    }
}
