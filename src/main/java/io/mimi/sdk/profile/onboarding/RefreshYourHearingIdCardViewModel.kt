/*
 * Adds no logic of its own and forwards all four launch analytics calls to delegate,
 * ProfileLaunchAnalyticsViewModelDelegateImpl by default.
 */
package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel

internal class RefreshYourHearingIdCardViewModel(
    private val delegate: ProfileLaunchAnalyticsViewModelDelegate =
        ProfileLaunchAnalyticsViewModelDelegateImpl()
): ViewModel(), ProfileLaunchAnalyticsViewModelDelegate by delegate
