/*
 * Records a launch of the account portal as an analytics event, tagged with the sender passed in.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

/**
 * Public, unlike the internal appear and disappear use cases, so it can be used outside the
 * module.
 */
class TrackProfileLaunchAccountPortalUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    fun track(sender: String) {
        // The sender goes in under the "sender" key before withProfileDefaults is applied.
        val properties = mapOf("sender" to sender).withProfileDefaults()

        analyticsService.track(
            ProfileLaunchAccountPortalTrackingEvent(
                properties = properties
            )
        )
    }
}
