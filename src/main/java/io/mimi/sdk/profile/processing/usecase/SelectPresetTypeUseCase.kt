/*
 * Contract for choosing which preset type profile processing uses.
 */
package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.PresetType

interface SelectPresetTypeUseCase {
    suspend fun select(presetType: PresetType)
}
