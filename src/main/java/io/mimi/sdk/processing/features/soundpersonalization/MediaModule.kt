/*
 * Holds the inputs for the media personalization channel, including its optional change handlers,
 * which the sound personalization feature turns into a parameter module.
 */
package io.mimi.sdk.processing.features.soundpersonalization

import io.mimi.sdk.processing.MimiPresetParameterDataSource
import io.mimi.sdk.processing.features.common.PersonalizationModuleState

internal class MediaModule(
    val state: PersonalizationModuleState,
    val presetDataSource: MimiPresetParameterDataSource?,
    val applicators: MediaPersonalizationModuleApplicators,
    val onChangedHandlers: OnChangedHandlers?,
)
