/*
 * Declares a single-method contract that turns a personalization mode configuration into a preset
 * parameter data source, or null.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.controller.processing.config.model.basic.PersonalizationModeConfiguration
import io.mimi.sdk.processing.MimiPresetParameterDataSource

internal fun interface CreateMimiPresetParameterDataSourceUseCase {

    fun createDataSource(dataSourceType: PersonalizationModeConfiguration): MimiPresetParameterDataSource?
}
