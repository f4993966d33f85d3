/*
 * Assembles a sound personalization feature whose media module starts from the values stored in
 * the parameter cache. The module takes its presets from a data source chosen by mode and applies
 * changes through the callbacks in the parameter configuration. The handlers write each change the
 * module reports back to the cache, so the next call to create starts from the last saved enabled
 * flag, intensity and preset. No voice call module is built.
 */
package io.mimi.sdk.core.internal.processing.basic.features

import io.mimi.sdk.core.controller.processing.config.model.basic.PersonalizationModeConfiguration
import io.mimi.sdk.core.controller.processing.config.model.basic.SoundPersonalizationParametersConfiguration
import io.mimi.sdk.core.internal.processing.basic.BasicModeSoundPersonalizationDefaults
import io.mimi.sdk.core.internal.processing.basic.persistence.ParamCache
import io.mimi.sdk.core.internal.processing.basic.persistence.getIntensity
import io.mimi.sdk.core.internal.processing.basic.persistence.getPreset
import io.mimi.sdk.core.internal.processing.basic.persistence.isEnabled
import io.mimi.sdk.core.internal.processing.basic.persistence.setEnabled
import io.mimi.sdk.core.internal.processing.basic.persistence.setIntensity
import io.mimi.sdk.core.internal.processing.basic.persistence.setPreset
import io.mimi.sdk.core.internal.usecase.CreateMimiPresetParameterDataSourceUseCase
import io.mimi.sdk.processing.features.common.PersonalizationModuleState
import io.mimi.sdk.processing.features.soundpersonalization.MediaModule
import io.mimi.sdk.processing.features.soundpersonalization.MediaPersonalizationModuleApplicators
import io.mimi.sdk.processing.features.soundpersonalization.OnChangedHandlers
import io.mimi.sdk.processing.features.soundpersonalization.SoundPersonalizationFeature
import io.mimi.sdk.processing.model.Personalization

internal class BasicSoundPersonalizationFeatureFactoryImpl(
    private val createMimiPresetParameterDataSourceUseCase: CreateMimiPresetParameterDataSourceUseCase,
    private val paramCache: ParamCache,
) : BasicSoundPersonalizationFeatureFactory {
    override fun create(
        mode: PersonalizationModeConfiguration,
        parameterConfiguration: SoundPersonalizationParametersConfiguration,
    ): SoundPersonalizationFeature {
        // Missing cache entries fall back to defaults: disabled, intensity 1.0, and the preset
        // from BasicModeSoundPersonalizationDefaults; a cache holding only Intensity(0.4) yields
        // enabled false, intensity 0.4 and the default preset.
        val moduleState =
            PersonalizationModuleState(
                isEnabled = paramCache.isEnabled() ?: false,
                intensity = paramCache.getIntensity() ?: 1.0,
                preset = paramCache.getPreset() ?: BasicModeSoundPersonalizationDefaults.defaultPreset,
            )
        // The preset data source depends only on the mode; the parameter configuration does not
        // affect it.
        val source = createMimiPresetParameterDataSourceUseCase.createDataSource(mode)
        // Each applicator forwards a value to the matching onApply callback of the parameter
        // configuration; the single timeout is taken from the isEnabled parameter's configuration.
        val applicators =
            MediaPersonalizationModuleApplicators(
                timeout = parameterConfiguration.isEnabled.applicatorTimeout,
                isEnabled = { value -> parameterConfiguration.isEnabled.onApply(this, value) },
                intensity = { value -> parameterConfiguration.intensity.onApply(this, value) },
                preset = { value -> parameterConfiguration.preset.onApply(this, value) },
            )
        // Every changed value is persisted; a null preset removes the stored preset instead of
        // saving one, so it reads back as the default.
        val handlers =
            object : OnChangedHandlers {
                override val enabledHandler = { value: Boolean -> paramCache.setEnabled(value) }
                override val intensityHandler = { value: Double -> paramCache.setIntensity(value) }
                override val presetHandler = { value: Personalization.PersonalizationPreset? -> paramCache.setPreset(value) }
            }

        return SoundPersonalizationFeature(
            MediaModule(
                state = moduleState,
                presetDataSource = source,
                applicators = applicators,
                onChangedHandlers = handlers,
            ),
            voiceCallModule = null,
        )
    }
}
