package io.mimi.sdk.profile.processing.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults

/**
 * Use case for tracking enabled/disabled state changes for processing.
 *
 * @property analyticsService The analytics service to use for tracking.
 */
class TrackProcessingSetEnabledUseCase internal constructor(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {

    /**
     * Tracks the enabled/disabled state change for processing.
     *
     * @param enabled Whether processing is enabled.
     */
    fun trackSetEnabled(enabled: Boolean) {
        // The flag is sent under the key "value", and the map goes through withProfileDefaults
        // before it is tracked.
        analyticsService.track(
            ProcessingSetEnabledTrackingEvent(
                properties = withProfileDefaults(
                    mapOf("value" to enabled)
                )
            )
        )
    }
}
