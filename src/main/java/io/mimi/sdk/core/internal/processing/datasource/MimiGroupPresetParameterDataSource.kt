/*
 * Supplies a preset for a fitting by handing off to the group fetch use case, which picks between
 * the active group and the user profile.
 */
package io.mimi.sdk.core.internal.processing.datasource

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.processing.datasource.usecase.FetchGroupPresetParameterUseCase
import io.mimi.sdk.processing.MimiPresetParameterDataSource
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

@MsdkInternalApi
internal class MimiGroupPresetParameterDataSource(
    private val fitting: Fitting,
    private val fetchGroupPresetParameterUseCase: FetchGroupPresetParameterUseCase,
) : MimiPresetParameterDataSource {
    /**
     * The current preset is ignored, so every call fetches anew for the fitting given at
     * construction.
     */
    override suspend fun loadPreset(current: Personalization.PersonalizationPreset?): Personalization.PersonalizationPreset? =
        fetchGroupPresetParameterUseCase.fetchPreset(fitting)
}
