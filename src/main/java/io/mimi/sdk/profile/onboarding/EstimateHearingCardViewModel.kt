/*
 * Backs the hearing estimate card by storing the user's birth year through the user controller. It
 * also records analytics for the estimate, for onboarding completion and for API failures. Only
 * the submission suspends, and the caller must invoke each tracking method itself.
 */
package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.profile.analytics.TrackProfileOnboardingApiFailureUseCase
import io.mimi.sdk.profile.analytics.TrackUserOnboardingCompleteUseCase
import io.mimi.sdk.profile.analytics.TrackUserYearEstimateUseCase
import io.mimi.sdk.profile.runAuthenticated

internal class EstimateHearingCardViewModel(
    private val userController: UserController = MimiCore.instance.getUserController(),
    private val yearEstimateUseCase: TrackUserYearEstimateUseCase = TrackUserYearEstimateUseCase(),
    private val apiFailureUseCase: TrackProfileOnboardingApiFailureUseCase = TrackProfileOnboardingApiFailureUseCase(),
    private val onboardingCompleteUseCase: TrackUserOnboardingCompleteUseCase = TrackUserOnboardingCompleteUseCase()
) : ViewModel() {

    suspend fun submitYearOfBirth(year: Int) {
        // Inside this block the estimate is tracked only after setBirthYear returns, so a throwing
        // call skips the event.
        userController.runAuthenticated {
            userController.setBirthYear(year)
            yearEstimateUseCase.track()
        }
    }

    fun trackApiFailure(e: Exception) {
        apiFailureUseCase.track(e)
    }

    fun trackOnboardingComplete() {
        onboardingCompleteUseCase.track()
    }
}
