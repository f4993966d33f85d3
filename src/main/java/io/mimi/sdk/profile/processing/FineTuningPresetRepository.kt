package io.mimi.sdk.profile.processing

import kotlinx.coroutines.flow.Flow

/**
 * Репозиторий пресетов fine-tuning: чтение выбора и его изменение.
 */
interface FineTuningPresetRepository {

    val selection: Flow<FineTuningSettings>

    suspend fun selectPresetType(presetType: PresetType)

    suspend fun fetchPresets(): PresetAvailability
}
