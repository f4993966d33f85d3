/*
 * Declares a function interface that builds an up/down preset parameter data source for a given
 * fitting.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.internal.processing.datasource.MimiUpDownPresetParameterDataSource
import io.mimi.sdk.processing.model.Fitting

/**
 * UseCase that creates a MimiUpDownPresetParameterDataSource
 */
internal fun interface CreateMimiUpDownPresetParameterDataSourceUseCase {
    fun create(fitting: Fitting): MimiUpDownPresetParameterDataSource
}
