package io.mimi.sdk.profile.onboarding

import androidx.lifecycle.ViewModel

class YourHearingIdCardViewModel @JvmOverloads internal constructor(
    profileLaunchAnalyticsViewModelDelegate: ProfileLaunchAnalyticsViewModelDelegate = ProfileLaunchAnalyticsViewModelDelegateImpl()
) : ViewModel(), ProfileLaunchAnalyticsViewModelDelegate by profileLaunchAnalyticsViewModelDelegate
