/*
 * Sends one tracking event with no parameters, whose properties are only the profile defaults.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackUserOnboardingCompleteUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    /**
     * emptyMap is typed <String, Any> so that it matches the non-null withProfileDefaults overload
     * and the event's property type.
     */
    fun track() =
        analyticsService.track(ProfileOnboardingCompleteEvent(properties = emptyMap<String, Any>().withProfileDefaults()))
}
