package io.mimi.sdk.profile.processing.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults
import io.mimi.sdk.profile.processing.PresetType

/**
 * Use case for tracking preset type set events for profile processing.
 *
 * @property analyticsService The analytics service to use for tracking.
 */
class TrackProfilePresetTypeSetUseCase internal constructor(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {

    /**
     * Tracks the preset type set event for profile processing.
     *
     * @param presetType The preset type that was set.
     */
    fun trackPresetTypeSet(presetType: PresetType) {
        // Only the preset type is sent, in its short tracking form (SOFTER becomes "soft"), and
        // the map goes through withProfileDefaults like the other processing events.
        analyticsService.track(
            ProfilePresetTypeSetEvent(
                properties = withProfileDefaults(
                    mapOf(
                        "preset_type" to presetType.toTrackingValue()
                    )
                )
            )
        )
    }
}
