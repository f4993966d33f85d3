/*
 * Builds a ProcessingSession for an automatic configuration. It wraps the configured protobuf
 * applicator in a ProtobufProcessor and reads its metadata, then its state. Those two results are
 * split into sound-personalization and voice-clarity parts and handed, with per-signal
 * applicators, to the two injected feature factories. If either read fails, the error is logged at
 * debug level and rethrown, so no session is returned.
 */
package io.mimi.sdk.core.internal.processing.automatic

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration
import io.mimi.sdk.core.controller.processing.config.model.automatic.MimiProcessorApplicatorConfiguration
import io.mimi.sdk.core.internal.processing.automatic.bindings.ambientPersonalizationApplicators
import io.mimi.sdk.core.internal.processing.automatic.bindings.denoiserApplicators
import io.mimi.sdk.core.internal.processing.automatic.bindings.mediaPersonalizationApplicators
import io.mimi.sdk.core.internal.processing.automatic.bindings.voiceCallPersonalizationApplicators
import io.mimi.sdk.core.internal.processing.automatic.features.SoundPersonalizationFeatureFactory
import io.mimi.sdk.core.internal.processing.automatic.features.VoiceClarityFeatureFactory
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.ProtobufProcessor
import io.mimi.sdk.processing.ProcessingSession

/**
 * The default implementation of [AutomaticProcessingSessionFactory].
 *
 * [createSession] builds a [ProcessingSession] in which personalization and voice
 * clarity features are implemented by injected [SoundPersonalizationFeatureFactory] and
 * [VoiceClarityFeatureFactory], respectively.
 *
 * @param soundPersonalizationFeatureFactory the sound personalization feature factory.
 * @param voiceClarityFeatureFactory the voice clarity feature factory.
 */
internal class AutomaticProcessingSessionFactoryImpl(
    private val soundPersonalizationFeatureFactory: SoundPersonalizationFeatureFactory,
    private val voiceClarityFeatureFactory: VoiceClarityFeatureFactory
) : AutomaticProcessingSessionFactory {

    /**
     * Suspends because both processor reads suspend. On any failed read the exception from the
     * Result propagates to the caller unchanged.
     */
    override suspend fun createSession(
        processingConfiguration: MimiProcessingConfiguration.Automatic
    ): ProcessingSession {
        // Used as an expression, so the when must cover every applicator configuration type. A new
        // configuration kind will not compile until it gets a branch here.
        return when(val configuration = processingConfiguration.processorConfiguration.applicatorConfiguration) {
            is MimiProcessorApplicatorConfiguration.Protobuf -> {
                // This single processor instance is shared by all four applicator builders below,
                // so every signal reads from and updates the same processor.
                val processor = ProtobufProcessor(configuration.applicator)
                // Metadata is read before state. A metadata failure stops here without ever
                // querying state.
                val metadata = processor.getMetadata()
                    .onFailure { e ->
                        log.debug(
                            "Failed - could not initialize ProcessingSession: unable to retrieve Processor Metadata",
                            e
                        )
                    }
                    .getOrThrow()

                // State is only read once metadata has succeeded, and getOrThrow turns a failure
                // into a thrown exception.
                val state = processor.getState()
                    .onFailure { e ->
                        log.debug(
                            "Failed - could not initialize ProcessingSession: unable to retrieve Processor State.",
                            e
                        )
                    }
                    .getOrThrow()

                // Media and voice-call applicators feed sound personalization, while ambient and
                // denoiser applicators feed voice clarity. Each builder gets the same processor
                // and configuration.
                ProcessingSession(
                    soundPersonalizationFeatureFactory.createSoundPersonalizationFeature(
                        state.soundPersonalization,
                        metadata.soundPersonalization,
                        mediaPersonalizationApplicators(
                            processor,
                            configuration
                        ),
                        voiceCallPersonalizationApplicators(
                            processor,
                            configuration
                        )
                    ),
                    voiceClarityFeatureFactory.createVoiceClarityFeature(
                        state.voiceClarity,
                        metadata.voiceClarity,
                        ambientPersonalizationApplicators(
                            processor,
                            configuration
                        ),
                        denoiserApplicators(
                            processor,
                            configuration
                        )
                    )
                )
            }
        }
    }

    /**
     * Logger obtained by delegation to MimiLog. Here it is used only for the two debug messages on
     * failed reads.
     */
    private val log by MimiLog
}
