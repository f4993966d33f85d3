/*
 * Pairs the chosen preset type, null when none is chosen, with which presets are available.
 */
package io.mimi.sdk.profile.processing

data class FineTuningSettings(
val selectedPresetType: PresetType?,
val availability: PresetAvailability,
) {
    companion object {
        val DEFAULT: FineTuningSettings = FineTuningSettings(
            selectedPresetType = null,
            availability = PresetAvailability(false, false, false),
        )
    }
}
