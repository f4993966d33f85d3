/*
 * Sends one tracking event that has no properties of its own, only the profile defaults, through
 * the service given at construction.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackUserLogoutUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    /**
     * Each call builds a new event object, and nothing is kept between calls.
     */
    fun track() =
        analyticsService.track(UserLogoutTrackingEvent(properties = emptyMap<String, Any>().withProfileDefaults()))
}
