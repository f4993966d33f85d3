package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.profile.onboarding.analytics.TrackProfileOnboardingCreateUseCase
import io.mimi.sdk.profile.onboarding.analytics.TrackProfileOnboardingLogInUseCase
import io.mimi.sdk.profile.onboarding.analytics.TrackUserOnboardingStartedUseCase

/**
 * Defaults read MimiCore.instance.getConfiguration() when the model is built. Launch analytics calls
 * are forwarded to profileLaunchAnalyticsDelegate through `by`.
 */
internal class OnboardingViewModel(
    private val allowAnonymousUserOnly: Boolean = MimiCore.instance.getConfiguration().allowAnonymousUserOnly,
    private val showProfileOnboardingIntroduction: Boolean = MimiCore.instance
        .getConfiguration().mimiProfileOnboardingConfiguration.showProfileOnboardingIntroduction,
    private val trackUserOnboardingStartedUseCase: TrackUserOnboardingStartedUseCase = TrackUserOnboardingStartedUseCase(),
    private val trackProfileOnboardingCreateUseCase: TrackProfileOnboardingCreateUseCase = TrackProfileOnboardingCreateUseCase(),
    private val trackProfileOnboardingLogInUseCase: TrackProfileOnboardingLogInUseCase = TrackProfileOnboardingLogInUseCase(),
    private val profileLaunchAnalyticsDelegate: ProfileLaunchAnalyticsViewModelDelegate =
        ProfileLaunchAnalyticsViewModelDelegateImpl()
) : ViewModel(), ProfileLaunchAnalyticsViewModelDelegate by profileLaunchAnalyticsDelegate {


    /**
     * This is the inverse of allowAnonymousUserOnly: true only when that flag is false.
     */
    internal val isAnonymousAllowed: Boolean
        get() = !allowAnonymousUserOnly

    internal fun trackCreateProfile() {
        trackProfileOnboardingCreateUseCase.track()
    }

    /**
     * The started event is sent here only when the introduction is hidden, always with
     * showIntroduction = false. Otherwise this call does nothing.
     */
    internal fun trackOnboardingStarted() {
        if (showProfileOnboardingIntroduction.not())
            trackUserOnboardingStartedUseCase.track(showIntroduction = false)
    }

    internal fun trackLogIn() {
        trackProfileOnboardingLogInUseCase.track()
    }
}
