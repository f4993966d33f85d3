package io.mimi.sdk.core.controller.processing.config

import io.mimi.sdk.core.controller.processing.config.model.automatic.MimiProcessorApplicatorConfiguration
import io.mimi.sdk.core.controller.processing.config.model.basic.SoundPersonalizationFeatureConfiguration

/**
 * How a processing session is set up: either the app applies each parameter itself (Basic), or a
 * processor on the device takes whole states (Automatic).
 */
sealed class MimiProcessingConfiguration {
    data class Basic(
        val personalization: SoundPersonalizationFeatureConfiguration,
    ) : MimiProcessingConfiguration()

    data class Automatic(
        val processorConfiguration: MimiProcessorConfiguration,
    ) : MimiProcessingConfiguration()
}

/**
 * How the SDK reaches the device's processor.
 */
data class MimiProcessorConfiguration(
    val applicatorConfiguration: MimiProcessorApplicatorConfiguration,
)
