/*
 * Fetches a preset for a fitting from the user's profile personalization, with no group check, and
 * returns only that personalization's preset.
 */
package io.mimi.sdk.core.internal.processing.datasource.usecase

import io.mimi.sdk.core.internal.usecase.LoadSingleProfilePersonalizationUseCase
import io.mimi.sdk.core.model.MimiPersonalizationRoute
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

internal class FetchSingleProfilePresetParameterUseCaseImpl(
    private val loadUserPersonalizationUseCase: LoadSingleProfilePersonalizationUseCase
) : FetchSingleProfilePresetParameterUseCase {

    override suspend fun fetchPreset(fitting: Fitting): Personalization.PersonalizationPreset? {
        return performFetchUserPreset(fitting)
    }

    private suspend fun performFetchUserPreset(fitting: Fitting): Personalization.PersonalizationPreset? {
        // A new profile route object is created for each fetch, and the result is null whenever
        // the loaded personalization has no preset.
        return loadUserPersonalizationUseCase
            .loadPersonalization(MimiPersonalizationRoute.Profile(), fitting)
            .preset
    }
}
