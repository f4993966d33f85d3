/*
 * Fetches a preset for a fitting from the active group's personalization when a group is active,
 * and otherwise from the user's profile personalization, keeping only the preset from either
 * result.
 */
package io.mimi.sdk.core.internal.processing.datasource.usecase

import io.mimi.sdk.core.internal.usecase.GetActiveGroupValueUseCase
import io.mimi.sdk.core.internal.usecase.LoadGroupPersonalizationUseCase
import io.mimi.sdk.core.internal.usecase.LoadSingleProfilePersonalizationUseCase
import io.mimi.sdk.core.model.MimiPersonalizationRoute
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

internal class FetchGroupPresetParameterUseCaseImpl(
    private val getActiveGroupValueUseCase: GetActiveGroupValueUseCase,
    private val loadGroupPersonalizationUseCase: LoadGroupPersonalizationUseCase,
    private val loadSingleProfilePersonalizationUseCase: LoadSingleProfilePersonalizationUseCase,
) : FetchGroupPresetParameterUseCase {

    override suspend fun fetchPreset(fitting: Fitting): Personalization.PersonalizationPreset? {
        // first check if group
        val activeGroup = getActiveGroupValueUseCase()
        // The active group is read on each call, so a change of group changes which source the
        // next fetch uses.
        return if (activeGroup != null) {
            performFetchGroupPreset(activeGroup, fitting)
        } else {
            // With no active group it uses the same profile route as the single-profile use case.
            performFetchUserPreset(fitting)
        }
    }

    private suspend fun performFetchGroupPreset(activeGroup: MimiGroup, fitting: Fitting): Personalization.PersonalizationPreset? {
        // The preset of the loaded personalization is returned as is, so a null preset there gives
        // null here.
        return loadGroupPersonalizationUseCase
            .loadGroupPersonalization(activeGroup, fitting)
            .preset
    }

    private suspend fun performFetchUserPreset(fitting: Fitting): Personalization.PersonalizationPreset? {
        return loadSingleProfilePersonalizationUseCase
            .loadPersonalization(MimiPersonalizationRoute.Profile(), fitting)
            .preset
    }
}
