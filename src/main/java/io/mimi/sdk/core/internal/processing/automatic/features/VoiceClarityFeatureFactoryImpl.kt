/*
 * Builds a VoiceClarityFeature from optional stored state and metadata. The ambient module gets a
 * PersonalizationModuleState and, when ambient metadata exists, a fine-tuning preset data source.
 * The denoiser module gets only enable and intensity values and takes no metadata or data source.
 * A feature is returned only when both state and metadata are non-null.
 */
package io.mimi.sdk.core.internal.processing.automatic.features

import io.mimi.sdk.core.controller.processing.config.model.basic.PersonalizationModeConfiguration
import io.mimi.sdk.core.internal.processing.automatic.VoiceClarityFeatureState
import io.mimi.sdk.core.internal.processing.automatic.VoiceClarityMetadata
import io.mimi.sdk.core.internal.usecase.CreateMimiPresetParameterDataSourceUseCase
import io.mimi.sdk.processing.features.common.PersonalizationModuleState
import io.mimi.sdk.processing.features.voiceclarity.AmbientModule
import io.mimi.sdk.processing.features.voiceclarity.AmbientPersonalizationModuleApplicators
import io.mimi.sdk.processing.features.voiceclarity.DenoiserModule
import io.mimi.sdk.processing.features.voiceclarity.DenoiserModuleApplicators
import io.mimi.sdk.processing.features.voiceclarity.DenoiserModuleState
import io.mimi.sdk.processing.features.voiceclarity.VoiceClarityFeature
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.util.toPreset

/**
 * A single use case serves this factory and is used only for the ambient module's data source.
 */
internal class VoiceClarityFeatureFactoryImpl(
    private val createMimiPresetParameterDataSourceUseCase: CreateMimiPresetParameterDataSourceUseCase,
) : VoiceClarityFeatureFactory {
    override fun createVoiceClarityFeature(
        state: VoiceClarityFeatureState?,
        metadata: VoiceClarityMetadata?,
        ambientApplicators: AmbientPersonalizationModuleApplicators,
        denoiserApplicators: DenoiserModuleApplicators,
    ): VoiceClarityFeature? {
        var ambientModule: AmbientModule? = null
        var denoiserModule: DenoiserModule? = null

        // Null state or null metadata gives a null feature, while non-null inputs with no module
        // entries give a feature holding two null modules.
        if (state != null && metadata != null) {
            val ambientState: PersonalizationModuleState? =
                state.ambient?.let {
                    PersonalizationModuleState(
                        isEnabled = it.isEnabled,
                        intensity = it.intensity,
                        preset = it.preset?.toPreset(),
                    )
                }

            // Denoiser state carries no preset, so nothing here goes through toPreset.
            val denoiserState: DenoiserModuleState? =
                state.denoiser?.let {
                    DenoiserModuleState(
                        isEnabled = it.isEnabled,
                        intensity = it.intensity,
                    )
                }

            // An ambient module is built whenever ambient state exists; missing ambient metadata
            // only leaves its presetDataSource null.
            if (ambientState != null) {
                val ambientMetadata = metadata.ambient
                ambientModule =
                    AmbientModule(
                        state = ambientState,
                        presetDataSource =
                            ambientMetadata?.let {
                                // Tech level and purpose from the ambient metadata become a
                                // Fitting inside a FineTuning configuration, which tells the use
                                // case which data source to create.
                                createMimiPresetParameterDataSourceUseCase.createDataSource(
                                    dataSourceType =
                                        PersonalizationModeConfiguration.FineTuning(
                                            fitting =
                                                Fitting(
                                                    it.techLevel,
                                                    it.purpose,
                                                ),
                                        ),
                                )
                            },
                        applicators = ambientApplicators,
                    )
            }

            // The denoiser depends only on its state; no metadata is read for it.
            if (denoiserState != null) {
                denoiserModule =
                    DenoiserModule(
                        state = denoiserState,
                        applicators = denoiserApplicators,
                    )
            }

            return VoiceClarityFeature(
                ambientModule = ambientModule,
                denoiserModule = denoiserModule,
            )
        }
        return null
    }
}
