/*
 * Records the onboarding-started analytics event when the introduction is shown, but only if the
 * configuration enables the introduction. Otherwise it logs at debug level and records nothing.
 * Both defaults are read when the view model is built, so MimiCore must already be configured by
 * then.
 */
package io.mimi.sdk.profile.introduction

import androidx.lifecycle.ViewModel
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.profile.onboarding.analytics.TrackUserOnboardingStartedUseCase

internal class IntroductionViewModel(
    private val showProfileOnboardingIntroduction: Boolean =
        MimiCore.instance.getConfiguration().mimiProfileOnboardingConfiguration.showProfileOnboardingIntroduction,
    private val trackUserOnboardingStartedUseCase: TrackUserOnboardingStartedUseCase = TrackUserOnboardingStartedUseCase()
) : ViewModel() {

    private val log by MimiLog

    fun trackIntroductionShown() {
        if (!showProfileOnboardingIntroduction) {
            log.debug("Introduction screen tracking should not occur when showProfileOnboardingIntroduction=false")
            return
        }
        trackUserOnboardingStartedUseCase.track(true)
    }
}
