/*
 * Stores a chosen preset type in the fine-tuning repository and then reports it to analytics, in
 * that order.
 */
package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.FineTuningPresetRepository
import io.mimi.sdk.profile.processing.PresetType
import io.mimi.sdk.profile.processing.analytics.TrackProfilePresetTypeSetUseCase

/**
 * Stores the selected preset type and triggers the analytics event.
 */
class SelectPresetTypeUseCaseImpl(
    private val fineTuningPresetRepository: FineTuningPresetRepository,
    private val trackProfilePresetTypeSetUseCase: TrackProfilePresetTypeSetUseCase,
) : SelectPresetTypeUseCase {

    override suspend fun select(presetType: PresetType) {
        fineTuningPresetRepository.selectPresetType(presetType)
        // Tracking runs only after selectPresetType returns; if that call throws, the exception
        // propagates and nothing is tracked.
        trackProfilePresetTypeSetUseCase.trackPresetTypeSet(presetType)
    }
}
