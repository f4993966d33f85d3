/*
 * Sends one tracking event tagged with the caller's sender string and the profile defaults.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackProfileLaunchTestUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    /**
     * This has an expression body, so the call returns whatever analyticsService.track returns.
     */
    fun track(sender: String) =
        analyticsService.track(
            ProfileLaunchTestTrackingEvent(
                properties = mapOf("sender" to sender).withProfileDefaults()
            )
        )
}
