package io.mimi.sdk.profile.processing.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults
import io.mimi.sdk.profile.processing.PresetType

/**
 * Use case for tracking intensity changes for processing.
 *
 * @property analyticsService The analytics service to use for tracking.
 */
internal class TrackProcessingSetIntensityUseCase internal constructor(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {

    /**
     * Tracks the intensity change for processing.
     *
     * @param value The new intensity value.
     * @param presetType The preset type associated with the change.
     */
    fun trackSetIntensity(value: Double, presetType: PresetType) {
        // The intensity is sent as a Double with the preset type in its short tracking form. For
        // example, RICHER is sent as "rich".
        analyticsService.track(
            ProcessingSetIntensityEvent(
                properties = withProfileDefaults(
                    mapOf(
                        "value" to value,
                        "preset_type" to presetType.toTrackingValue()
                    )
                )
            )
        )
    }
}
