/*
 * Declares the four launch analytics calls, each taking a sender string.
 */
package io.mimi.sdk.profile.onboarding

internal interface ProfileLaunchAnalyticsViewModelDelegate {
    fun launchTest(sender: String)

    fun launchLogin(sender: String)

    fun launchDeviceAuthorization(sender: String)

    fun launchSignUp(sender: String)
}
