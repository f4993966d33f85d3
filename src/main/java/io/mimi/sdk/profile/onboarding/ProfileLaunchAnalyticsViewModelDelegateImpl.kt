package io.mimi.sdk.profile.onboarding

import io.mimi.sdk.profile.analytics.TrackProfileLaunchAuthUseCase
import io.mimi.sdk.profile.analytics.TrackProfileLaunchTestUseCase

/**
 * Test launches go to testUseCase. Login, device authorization and sign-up share authUseCase and
 * differ only in the flow string.
 */
internal class ProfileLaunchAnalyticsViewModelDelegateImpl (
    private val authUseCase: TrackProfileLaunchAuthUseCase = TrackProfileLaunchAuthUseCase(),
    private val testUseCase: TrackProfileLaunchTestUseCase = TrackProfileLaunchTestUseCase(),
) : ProfileLaunchAnalyticsViewModelDelegate {

    override fun launchTest(sender: String) {
        testUseCase.track(sender)
    }

    override fun launchLogin(sender: String) {
        // flow literals are reported as is, so renaming one changes the recorded event.
        authUseCase.track(sender = sender, flow = "login")
    }

    override fun launchDeviceAuthorization(sender: String) {
        authUseCase.track(sender = sender, flow = "deviceAuthorization")
    }

    override fun launchSignUp(sender: String) {
        authUseCase.track(sender = sender, flow = "signUp")
    }
}
