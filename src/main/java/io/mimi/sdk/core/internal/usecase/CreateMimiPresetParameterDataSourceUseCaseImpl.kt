/*
 * Picks a preset parameter data source for each personalization mode configuration. Single-preset
 * and group modes wrap their fitting with the matching fetch use case. Fine-tuning delegates to
 * the up/down factory use case. Custom returns the data source the caller supplied, and manual
 * yields none.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.controller.processing.config.model.basic.PersonalizationModeConfiguration
import io.mimi.sdk.core.internal.processing.datasource.MimiGroupPresetParameterDataSource
import io.mimi.sdk.core.internal.processing.datasource.MimiSinglePresetParameterDataSource
import io.mimi.sdk.core.internal.processing.datasource.usecase.FetchGroupPresetParameterUseCase
import io.mimi.sdk.core.internal.processing.datasource.usecase.FetchSingleProfilePresetParameterUseCase
import io.mimi.sdk.processing.MimiPresetParameterDataSource

internal class CreateMimiPresetParameterDataSourceUseCaseImpl(
    private val fetchSingleProfilePresetParameterUseCase: FetchSingleProfilePresetParameterUseCase,
    private val fetchGroupPresetParameterUseCase: FetchGroupPresetParameterUseCase,
    private val createMimiUpDownPresetParameterDataSourceUseCase: CreateMimiUpDownPresetParameterDataSourceUseCase,
) : CreateMimiPresetParameterDataSourceUseCase {

    /**
     * The single, group and fine-tuning branches build a new data source instance on every call.
     * Only the custom branch hands back an instance that already exists in the configuration.
     */
    override fun createDataSource(dataSourceType: PersonalizationModeConfiguration): MimiPresetParameterDataSource? =
        when (dataSourceType) {
            is PersonalizationModeConfiguration.SinglePreset -> MimiSinglePresetParameterDataSource(
                dataSourceType.fitting,
                fetchSingleProfilePresetParameterUseCase
            )
            is PersonalizationModeConfiguration.FineTuning -> createMimiUpDownPresetParameterDataSourceUseCase.create(
                dataSourceType.fitting
            )
            is PersonalizationModeConfiguration.Group -> MimiGroupPresetParameterDataSource(
                dataSourceType.fitting,
                fetchGroupPresetParameterUseCase
            )
            is PersonalizationModeConfiguration.Custom -> dataSourceType.dataSource
            // Manual is matched by equality rather than with is because it is a single object. Its
            // null result goes straight back to the caller, who must handle having no data source.
            PersonalizationModeConfiguration.Manual -> null
        }
}
