/*
 * Sealed event set for session start or end, updates to three processing parameters, and
 * fine-tuning preset availability with selection.
 */
package io.mimi.sdk.profile.processing

import io.mimi.sdk.processing.ProcessingParameterState
import io.mimi.sdk.processing.ProcessingSession

sealed class DataEvent {
    data class SessionActivated(val session: ProcessingSession) : DataEvent()
    object SessionDeactivated : DataEvent()
    data class IsEnabledParameterChanged(val state: ProcessingParameterState<Boolean>) : DataEvent()
    data class IntensityParameterChanged(val state: ProcessingParameterState<Double>) : DataEvent()
    /**
     * The star projection leaves the preset state's value type open, unlike the Boolean and Double
     * events above.
     */
    data class PresetParameterChanged(val state: ProcessingParameterState<*>) : DataEvent()
    data class FineTuningPresetSettingsChanged(
        val availability: PresetAvailability,
        val selection: PresetType,
    ) : DataEvent()
}
