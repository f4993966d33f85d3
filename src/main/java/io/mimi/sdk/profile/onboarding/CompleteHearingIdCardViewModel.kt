/*
 * Backs the completed hearing ID card by recording onboarding completion through its use case,
 * while launch analytics calls pass straight to the injected delegate.
 */
package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel
import io.mimi.sdk.profile.analytics.TrackUserOnboardingCompleteUseCase

internal class CompleteHearingIdCardViewModel(
    private val onboardingCompleteUseCase: TrackUserOnboardingCompleteUseCase = TrackUserOnboardingCompleteUseCase(),
    private val analyticsDelegate: ProfileLaunchAnalyticsViewModelDelegate = ProfileLaunchAnalyticsViewModelDelegateImpl()
) : ViewModel(), ProfileLaunchAnalyticsViewModelDelegate by analyticsDelegate {

    fun trackCompletion() {
        onboardingCompleteUseCase.track()
    }

}
