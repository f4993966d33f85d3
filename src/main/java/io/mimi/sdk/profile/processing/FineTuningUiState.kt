/*
 * Holds the selected preset and the availability of each preset for display.
 */
package io.mimi.sdk.profile.processing

data class FineTuningUiState(
val presetSelection: PresetType,
val presetAvailability: PresetAvailability,
) {
    companion object {
        /**
         * Defaults to RECOMMENDED as selected while marking every preset unavailable.
         */
        val DEFAULT: FineTuningUiState = FineTuningUiState(
            presetSelection = PresetType.RECOMMENDED,
            presetAvailability = PresetAvailability(softer = false, recommended = false, richer = false),
        )
    }
}
