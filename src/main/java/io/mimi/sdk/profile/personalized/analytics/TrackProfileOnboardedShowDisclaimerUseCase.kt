/*
 * Records a disclaimer-shown analytics event built from the profile default properties. It is sent
 * through an injected analytics service, or by default through one taken from MimiCore.
 */
package io.mimi.sdk.profile.personalized.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults

class TrackProfileOnboardedShowDisclaimerUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"
    )
) {

    /**
     * Logs a [ProfileOnboardedShowDisclaimerTrackingEvent] (Profile Show Disclaimer).
     */
    fun trackShowDisclaimer() {
        // Starts empty, so the event carries only what withProfileDefaults adds.
        val properties: Map<String, Any> = emptyMap<String, Any>().withProfileDefaults()
        val event = ProfileOnboardedShowDisclaimerTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
