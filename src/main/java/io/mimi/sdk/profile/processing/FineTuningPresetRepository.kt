package io.mimi.sdk.profile.processing

import kotlinx.coroutines.flow.Flow

/**
 * Репозиторий пресетов fine-tuning: чтение выбора и его изменение.
 */
interface FineTuningPresetRepository {

    fun observeSelection(): Flow<PresetType>

    /**
     * Success or failure comes back in the returned Result.
     */
    suspend fun selectPreset(presetType: PresetType): Result<Unit>

    suspend fun reset(): Result<Unit>
}
