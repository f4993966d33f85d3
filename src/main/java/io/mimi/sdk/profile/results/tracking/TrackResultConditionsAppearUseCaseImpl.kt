/*
 * Logs a start event when result conditions appear. The warning and error counts become
 * properties, profile defaults are merged in, and trackStart sends the event to the analytics
 * service that MimiCore returns.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults

internal class TrackResultConditionsAppearUseCaseImpl(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackResultConditionsAppearUseCase {
    override fun trackConditionsAppear(warningCount: Int, errorCount: Int) {
        // For example, 2 warnings and 0 errors give warnings=2 and errors=0 before the defaults
        // are added.
        val properties = mapOf(
            "warnings" to warningCount,
            "errors" to errorCount,
        ).withProfileDefaults()
        val event = ResultConditionsAppearTrackingEvent(properties = properties)

        analyticsService.trackStart(event)
    }
}
