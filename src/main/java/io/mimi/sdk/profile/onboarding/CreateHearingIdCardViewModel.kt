/*
 * Backs the create-card step by passing launch analytics to the delegate and pairing each test
 * launch with an onboarding test event.
 */
package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel
import io.mimi.sdk.profile.cards.CreateHearingIdCardFragment
import io.mimi.sdk.profile.onboarding.analytics.TrackProfileOnboardingTestUseCase

internal class CreateHearingIdCardViewModel(
    private val onboardingTestUseCase: TrackProfileOnboardingTestUseCase = TrackProfileOnboardingTestUseCase(),
    private val analyticsDelegate: ProfileLaunchAnalyticsViewModelDelegate = ProfileLaunchAnalyticsViewModelDelegateImpl()
) : ViewModel(), ProfileLaunchAnalyticsViewModelDelegate by analyticsDelegate {

    fun trackOnboardingTest() {
        onboardingTestUseCase.track()
        // The fragment's simple class name is passed as the source of the test launch.
        launchTest(CreateHearingIdCardFragment::class.java.simpleName)
    }
}
