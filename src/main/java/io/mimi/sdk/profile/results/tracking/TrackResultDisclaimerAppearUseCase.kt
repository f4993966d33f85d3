/*
 * Logs that the results disclaimer appeared. It sends a property map holding only profile defaults
 * through track, and unlike the other trackers here it implements no interface.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults

internal class TrackResultDisclaimerAppearUseCase(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    fun trackDisclaimerAppear() {
        val properties = emptyMap<String, String>().withProfileDefaults()
        val event = ResultsDisclaimerAppearTrackingEvent(properties = properties)

        analyticsService.track(event)
    }
}
