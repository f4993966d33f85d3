/*
 * Contract for fetching a preset for a fitting, which may yield null.
 */
package io.mimi.sdk.core.internal.processing.datasource.usecase

import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

internal interface FetchGroupPresetParameterUseCase {
    suspend fun fetchPreset(fitting: Fitting): Personalization.PersonalizationPreset?
}
