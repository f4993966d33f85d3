/*
 * Contract for refreshing the up/down preset for a fitting and returning it.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.personalization.updown.UpDownPreset
import io.mimi.sdk.processing.model.Fitting

interface UpdateUpDownPresetsUseCase {
    suspend fun updateUpDownPresets(fitting: Fitting): UpDownPreset
}
