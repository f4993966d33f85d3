/*
 * Onboarding status values. NotOnboarded also records whether the user is logged out.
 */
package io.mimi.sdk.profile.usecase

sealed class OnboardedState {
    object Unknown : OnboardedState()
    data class NotOnboarded(
        val isLoggedOut: Boolean
    ) : OnboardedState()
    object Onboarded : OnboardedState()
}
