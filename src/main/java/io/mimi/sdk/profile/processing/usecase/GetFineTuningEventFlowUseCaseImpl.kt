/*
 * Exposes changes to the repository's preset selection as events carrying the current availability
 * and the selected preset type.
 */
package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.DataEvent
import io.mimi.sdk.profile.processing.FineTuningPresetRepository
import io.mimi.sdk.profile.processing.PresetType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetFineTuningEventFlowUseCaseImpl(
    private val fineTuningPresetRepository: FineTuningPresetRepository,
) : GetFineTuningEventFlowUseCase {
    /**
     * When no preset type is selected, the event reports RECOMMENDED instead of null, so
     * collectors always receive a concrete type.
     */
    override fun invoke(): Flow<DataEvent.FineTuningPresetSettingsChanged> =
        fineTuningPresetRepository
            .selection
            .map { DataEvent.FineTuningPresetSettingsChanged(it.availability, it.selectedPresetType ?: PresetType.RECOMMENDED) }
}
