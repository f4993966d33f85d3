/*
 * Logs that result conditions disappeared. Profile defaults are added to an empty property map,
 * and the event goes out through plain track rather than trackStart.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults

internal class TrackResultConditionsDisappearUseCaseImpl(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackResultConditionsDisappearUseCase {
    override fun invoke() {
        val properties = emptyMap<String, String>().withProfileDefaults()
        val event = ResultConditionsDisappearTrackingEvent(properties = properties)

        analyticsService.track(event)
    }
}
