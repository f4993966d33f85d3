package io.mimi.sdk.core.controller.processing.config.model.basic

import io.mimi.sdk.processing.model.Personalization

/**
 * Basic configuration for the sound personalization controller module.
 * Allows basic customization of parameter behaviour
 */
data class SoundPersonalizationParametersConfiguration(
    /**
     * Advanced configuration of the isEnabled parameter
     */
    val isEnabled: ProcessingParameterConfiguration<Boolean>,
    /**
     * Advanced configuration of the intensity parameter
     * @see MimiSoundIntensityParameter for information on how the parameter values are interpreted
     */
    val intensity: ProcessingParameterConfiguration<Double>,
    /**
     * Advanced configuration of the preset parameter
     */
    val preset: ProcessingParameterConfiguration<Personalization.PersonalizationPreset>,
)
