/*
 * Reports a preset fetch to analytics. The availability flags are reduced to one batch label,
 * merged with the profile defaults and sent as a single ProfilePresetsFetchEvent.
 */
package io.mimi.sdk.profile.processing.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults
import io.mimi.sdk.profile.processing.PresetAvailability

internal class TrackProfilePresetsFetchUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    fun trackFetch(presetAvailability: PresetAvailability) {
        val props = mapOf(
            "preset_batch" to resolvePresetBatchName(presetAvailability),
        ).withProfileDefaults()

        analyticsService.track(
            event = ProfilePresetsFetchEvent(properties = props)
        )
    }

    /**
     * The branches are checked from most to least complete, and the first match wins. For example,
     * recommended and softer without richer gives rec_soft. Every case without recommended gives
     * invalid, because all labelled branches require it.
     */
    private fun resolvePresetBatchName(presetAvailability: PresetAvailability): String {
        return when {
            presetAvailability.recommended && presetAvailability.richer && presetAvailability.softer -> "rec_rich_soft"
            presetAvailability.recommended && presetAvailability.richer -> "rec_rich"
            presetAvailability.recommended && presetAvailability.softer -> "rec_soft"
            presetAvailability.recommended -> "rec"
            else -> "invalid"
        }
    }
}
