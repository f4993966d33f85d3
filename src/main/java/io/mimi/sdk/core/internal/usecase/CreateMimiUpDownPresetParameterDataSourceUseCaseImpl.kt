/*
 * Builds an up/down preset parameter data source for a fitting. It first asks the injected factory
 * for a repository. It then wires that one repository into both the update use case and the
 * state-reading use case.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.personalization.PersonalizationApiClient
import io.mimi.sdk.core.internal.personalization.updownpreset.UpDownPresetRepository
import io.mimi.sdk.core.internal.processing.datasource.MimiUpDownPresetParameterDataSource
import io.mimi.sdk.processing.model.Fitting

internal class CreateMimiUpDownPresetParameterDataSourceUseCaseImpl(
    private val personalizationApiClient: PersonalizationApiClient,
    private val upDownRepositoryFactory: (Fitting) -> UpDownPresetRepository
) : CreateMimiUpDownPresetParameterDataSourceUseCase {
    override fun create(fitting: Fitting): MimiUpDownPresetParameterDataSource {
        // Both use cases built below receive this same repository instance, so they work on shared
        // preset state for this fitting.
        val upDownPresetRepository = upDownRepositoryFactory(fitting)

        return MimiUpDownPresetParameterDataSource(
            fitting,
            UpdateUpDownPresetsUseCaseImpl(
                personalizationApiClient,
                upDownPresetRepository
            ),
            GetUpDownPresetsStatesUseCaseImpl(upDownPresetRepository)
        )
    }
}
