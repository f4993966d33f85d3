package io.mimi.sdk.core.controller.processing.config.model.basic

/**
 * Configurations for the sound personalization controller
 */
data class SoundPersonalizationFeatureConfiguration(
    val mode: PersonalizationModeConfiguration,
    /**
     * Advanced basic configurations for the sound personalization parameters
     */
    val parameterConfiguration: SoundPersonalizationParametersConfiguration,
)
