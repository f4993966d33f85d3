/*
 * Reports an exception tied to absolute volume support as an analytics event. The property map
 * starts from the SDK base defaults, buildErrorProperties then adds the exception's details, and
 * the event goes to the analytics service.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties

/**
 * When no service is passed, the default argument reads MimiCore.instance at construction time.
 */
class TrackAbsVolSupportedFailureUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121",
    ),
) {
    fun track(exception: Exception) {
        val properties = mapOf<String, Any>()
            .withBaseProperties()
            .buildErrorProperties(exception)
        val event = AbsoluteVolumeSupportedFailureTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
