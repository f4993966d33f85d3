/*
 * Builds one tracking event from the caller's sender and flow strings, adds the profile defaults,
 * and sends it to the analytics service.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackProfileLaunchAuthUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    /**
     * These key strings equal SENDER_KEY and FLOW_KEY in TrackingConstants, so changing one means
     * changing both.
     */
    fun track(sender: String, flow: String) =
        analyticsService.track(
            ProfileLaunchAuthTrackingEvent(
                properties = mapOf(
                    "sender" to sender,
                    "flow" to flow
                ).withProfileDefaults()
            )
        )
}
