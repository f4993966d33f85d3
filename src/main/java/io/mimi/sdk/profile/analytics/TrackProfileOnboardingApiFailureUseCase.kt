/*
 * Reports an exception as a tracking event. An empty property map gets the profile defaults, then
 * error properties built from the exception, and the result goes to the analytics service.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties

internal class TrackProfileOnboardingApiFailureUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    fun track(exception: Exception) {
        // buildErrorProperties runs after withProfileDefaults, so it receives a map that already
        // holds the defaults.
        analyticsService.track(
            ProfileOnboardingFailureTrackingEvent(
                properties = mapOf<String, Any>().withProfileDefaults().buildErrorProperties(exception)
            )
        )
    }
}
