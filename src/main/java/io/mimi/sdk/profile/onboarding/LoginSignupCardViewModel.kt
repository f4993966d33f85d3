/*
 * Backs the login-or-signup card by passing launch analytics to the delegate. On login, it tracks
 * the onboarding login event before asking the delegate to launch login.
 */
package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel
import io.mimi.sdk.profile.cards.LoginSignupCardFragment
import io.mimi.sdk.profile.onboarding.analytics.TrackProfileOnboardingLogInUseCase

internal class LoginSignupCardViewModel(
    private val analyticsDelegate: ProfileLaunchAnalyticsViewModelDelegate = ProfileLaunchAnalyticsViewModelDelegateImpl(),
    private val logInUseCase: TrackProfileOnboardingLogInUseCase = TrackProfileOnboardingLogInUseCase()
) : ViewModel(), ProfileLaunchAnalyticsViewModelDelegate by analyticsDelegate {

    fun trackLogIn() {
        logInUseCase.track()
        // The fragment's simple class name names the login source.
        launchLogin(LoginSignupCardFragment::class.java.simpleName)
    }
}
