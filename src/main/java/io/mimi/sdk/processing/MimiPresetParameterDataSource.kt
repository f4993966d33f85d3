package io.mimi.sdk.processing

import io.mimi.sdk.processing.model.Personalization

/**
 * Supplies the personalization preset to apply, given the one applied now; null means none.
 */
interface MimiPresetParameterDataSource : MimiProcessingParameterDataSource<Personalization.PersonalizationPreset?> {
    suspend fun loadPreset(current: Personalization.PersonalizationPreset?): Personalization.PersonalizationPreset?

    override suspend fun resolve(current: Personalization.PersonalizationPreset?): Personalization.PersonalizationPreset? =
        loadPreset(current)
}
