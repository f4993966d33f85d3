/*
 * Contract for setting processing intensity for a given preset type.
 */
package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.PresetType

interface SetProcessingIntensityUseCase {
    suspend fun setIntensity(intensity: Int, presetSelection: PresetType)
}
