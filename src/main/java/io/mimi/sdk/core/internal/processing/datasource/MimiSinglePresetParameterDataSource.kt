/*
 * Supplies a preset for a fitting by always fetching the single user profile personalization
 * through the injected use case.
 */
package io.mimi.sdk.core.internal.processing.datasource

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.processing.datasource.usecase.FetchSingleProfilePresetParameterUseCase
import io.mimi.sdk.processing.MimiPresetParameterDataSource
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

@MsdkInternalApi
internal class MimiSinglePresetParameterDataSource(
    private val fitting: Fitting,
    private val fetchSingleProfilePresetParameterUseCase: FetchSingleProfilePresetParameterUseCase,
) : MimiPresetParameterDataSource {
    /**
     * Ignores the current preset, so the result depends only on the stored fitting and what the
     * use case returns.
     */
    override suspend fun loadPreset(current: Personalization.PersonalizationPreset?): Personalization.PersonalizationPreset? =
        fetchSingleProfilePresetParameterUseCase.fetchPreset(fitting)
}
