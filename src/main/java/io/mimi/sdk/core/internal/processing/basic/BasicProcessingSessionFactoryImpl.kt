/*
 * Builds a Basic mode processing session by passing the configuration's personalization mode and
 * parameter settings to the sound personalization feature factory, then wrapping the resulting
 * feature in a session.
 */
package io.mimi.sdk.core.internal.processing.basic

import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration
import io.mimi.sdk.core.internal.processing.basic.features.BasicSoundPersonalizationFeatureFactory
import io.mimi.sdk.processing.ProcessingSession

internal class BasicProcessingSessionFactoryImpl(
    private val basicSoundPersonalizationFeatureFactory: BasicSoundPersonalizationFeatureFactory,
) : BasicProcessingSessionFactory {

    override fun createSession(
        processingConfiguration: MimiProcessingConfiguration.Basic,
    ): ProcessingSession {
        val feature =
            basicSoundPersonalizationFeatureFactory.create(
                mode = processingConfiguration.personalization.mode,
                parameterConfiguration = processingConfiguration.personalization.parameterConfiguration,
            )

        // Basic sessions carry only sound personalization; voice clarity is left null.
        return ProcessingSession(soundPersonalization = feature, voiceClarity = null)
    }
}
