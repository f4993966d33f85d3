/*
 * Assembles the preset parameter data-source use case from three use cases supplied by the
 * injected UsecaseModule.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.core.internal.usecase.CreateMimiPresetParameterDataSourceUseCase
import io.mimi.sdk.core.internal.usecase.CreateMimiPresetParameterDataSourceUseCaseImpl

internal class PresetDataSourceModule(
    val useCaseModule: UsecaseModule,
) {
    /**
     * Builds a new CreateMimiPresetParameterDataSourceUseCaseImpl and calls the three
     * UsecaseModule factories again on every call, so callers such as the processing feature
     * factories each receive their own instance.
     */
    fun createPresetParameterDataSourceUseCase(): CreateMimiPresetParameterDataSourceUseCase {
        return CreateMimiPresetParameterDataSourceUseCaseImpl(
            fetchSingleProfilePresetParameterUseCase = useCaseModule.fetchSingleProfilePresetParameterUseCase(),
            fetchGroupPresetParameterUseCase = useCaseModule.fetchGroupPresetParameterUseCase(),
            createMimiUpDownPresetParameterDataSourceUseCase = useCaseModule.createMimiUpDownPresetParameterDataSourceUseCase(),
        )
    }
}
