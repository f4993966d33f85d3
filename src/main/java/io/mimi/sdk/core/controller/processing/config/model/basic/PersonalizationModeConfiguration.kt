package io.mimi.sdk.core.controller.processing.config.model.basic

import io.mimi.sdk.processing.MimiPresetParameterDataSource
import io.mimi.sdk.processing.model.Fitting

/**
 * Basic configurations for the different personalization modes
 */
sealed class PersonalizationModeConfiguration {
    object Manual : PersonalizationModeConfiguration()

    /**
     * The default fitting must be assigned before it is read, or the lateinit access throws.
     */
    class Group : PersonalizationModeConfiguration() {
        /**
         * Default fitting of this mode
         */
        lateinit var fitting: Fitting
    }

    /**
     * @param fitting [Fitting] that will be the starting point to personalize the sound processing on top of
     */
    class FineTuning(val fitting: Fitting) : PersonalizationModeConfiguration()

    /**
     * @property dataSource [MimiPresetParameterDataSource] custom implementation of a fitting data source
     */
    class Custom : PersonalizationModeConfiguration() {
        lateinit var dataSource: MimiPresetParameterDataSource
    }

    /**
     * Unlike FineTuning, the fitting here is set after construction, and reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    class SinglePreset : PersonalizationModeConfiguration() {
        /**
         * [Fitting] that will be the starting point to personalize the sound processing on top of
         */
        lateinit var fitting: Fitting
    }
}
