/*
 * Builds a SoundPersonalizationFeature by turning stored per-module state into
 * PersonalizationModuleState. Where metadata for that module exists, it also creates a fine-tuning
 * preset data source from the module's tech level and purpose. Media and voice-call modules are
 * built independently, each with its own data source use case and applicators. A feature is
 * returned only when both state and metadata are present, and a module without state stays null
 * inside it.
 */
package io.mimi.sdk.core.internal.processing.automatic.features

import io.mimi.sdk.core.controller.processing.config.model.basic.PersonalizationModeConfiguration
import io.mimi.sdk.core.internal.processing.automatic.SoundPersonalizationFeatureState
import io.mimi.sdk.core.internal.processing.automatic.SoundPersonalizationMetadata
import io.mimi.sdk.core.internal.usecase.CreateMimiPresetParameterDataSourceUseCase
import io.mimi.sdk.processing.features.common.PersonalizationModuleState
import io.mimi.sdk.processing.features.soundpersonalization.MediaModule
import io.mimi.sdk.processing.features.soundpersonalization.MediaPersonalizationModuleApplicators
import io.mimi.sdk.processing.features.soundpersonalization.SoundPersonalizationFeature
import io.mimi.sdk.processing.features.soundpersonalization.VoiceCallModule
import io.mimi.sdk.processing.features.soundpersonalization.VoiceCallPersonalizationModuleApplicators
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.util.toPreset

/**
 * The two use cases are kept separate so media and voice-call data sources can come from different
 * instances; each is called only for its own module.
 */
internal class SoundPersonalizationFeatureFactoryImpl(
    private val createMediaMimiPresetParameterDataSourceUseCase: CreateMimiPresetParameterDataSourceUseCase,
    private val createVoiceCallMimiPresetParameterDataSourceUseCase: CreateMimiPresetParameterDataSourceUseCase,
) : SoundPersonalizationFeatureFactory {
    override fun createSoundPersonalizationFeature(
        state: SoundPersonalizationFeatureState?,
        metadata: SoundPersonalizationMetadata?,
        mediaApplicators: MediaPersonalizationModuleApplicators,
        voiceCallApplicators: VoiceCallPersonalizationModuleApplicators,
    ): SoundPersonalizationFeature? {
        // Modules start null and are assigned only when their state exists, so a module missing
        // from state reaches the feature as null.
        var mediaModule: MediaModule? = null
        var voiceCallModule: VoiceCallModule? = null

        // Both inputs are required: if either is null the method returns null, even when the other
        // carries module data.
        if (state != null && metadata != null) {
            // Stored state is converted to the processing model; a stored preset, if any, goes
            // through toPreset, otherwise the module state has no preset.
            val mediaState: PersonalizationModuleState? =
                state.media?.let {
                    PersonalizationModuleState(
                        isEnabled = it.isEnabled,
                        intensity = it.intensity,
                        preset = it.preset?.toPreset(),
                    )
                }

            val voiceCallState: PersonalizationModuleState? =
                state.voiceCall?.let {
                    PersonalizationModuleState(
                        isEnabled = it.isEnabled,
                        intensity = it.intensity,
                        preset = it.preset?.toPreset(),
                    )
                }

            // State decides whether the module exists, while metadata only decides its data
            // source, so a module with state but no media metadata is still built with a null
            // presetDataSource.
            if (mediaState != null) {
                val mediaMetadata = metadata.media
                mediaModule =
                    MediaModule(
                        state = mediaState,
                        presetDataSource =
                            mediaMetadata?.let {
                                // Tech level and purpose from the metadata form a Fitting wrapped
                                // in a FineTuning configuration, which tells the use case what
                                // kind of data source to create.
                                createMediaMimiPresetParameterDataSourceUseCase.createDataSource(
                                    dataSourceType =
                                        PersonalizationModeConfiguration.FineTuning(
                                            fitting =
                                                Fitting(
                                                    techLevel = it.techLevel,
                                                    purpose = it.purpose,
                                                ),
                                        ),
                                )
                            },
                        applicators = mediaApplicators,
                        onChangedHandlers = null,
                    )
            }

            if (voiceCallState != null) {
                val voiceCallMetadata = metadata.voiceCall
                voiceCallModule =
                    VoiceCallModule(
                        state = voiceCallState,
                        presetDataSource =
                            voiceCallMetadata?.let {
                                createVoiceCallMimiPresetParameterDataSourceUseCase.createDataSource(
                                    dataSourceType =
                                        PersonalizationModeConfiguration.FineTuning(
                                            fitting =
                                                Fitting(
                                                    techLevel = it.techLevel,
                                                    purpose = it.purpose,
                                                ),
                                        ),
                                )
                            },
                        applicators = voiceCallApplicators,
                    )
            }

            // Example: state with only media and metadata with only voiceCall yields a feature
            // whose media module has no data source and whose voice-call module is null.
            return SoundPersonalizationFeature(
                mediaModule = mediaModule,
                voiceCallModule = voiceCallModule,
            )
        }
        return null
    }
}
