/*
 * Adds no members of its own, and every call goes to the launch analytics delegate.
 */
package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel

internal class LoginCardViewModel(
    private val analyticsDelegate: ProfileLaunchAnalyticsViewModelDelegate = ProfileLaunchAnalyticsViewModelDelegateImpl()
) : ViewModel(), ProfileLaunchAnalyticsViewModelDelegate by analyticsDelegate
