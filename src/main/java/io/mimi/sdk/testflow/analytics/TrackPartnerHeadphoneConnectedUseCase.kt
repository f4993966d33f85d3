/*
 * Reports that a headphone was connected. Each call builds a new map from the base SDK properties
 * plus identifier, is_absolute_volume_supported and number_of_steps, and sends it to the analytics
 * service.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackPartnerHeadphoneConnectedUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121",
    ),
) {
    fun track(
        identifier: String,
        isAbsoluteVolumeSupported: Boolean,
        numberOfSteps: Int,
    ) {
        // Map plus returns a new map, and a later key replaces an earlier one. The step order
        // therefore decides which value wins on a clash.
        val properties = mapOf<String, Any>()
            .withBaseProperties()
            .withIdentifier(identifier)
            .withAbsoluteVolumeSupported(isAbsoluteVolumeSupported)
            .withNumberOfSteps(numberOfSteps)
        val event = PartnerHeadphoneConnectedTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
