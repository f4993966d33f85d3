/*
 * Holds the inputs for the voice call channel; unlike the media inputs, it carries no change
 * handlers.
 */
package io.mimi.sdk.processing.features.soundpersonalization

import io.mimi.sdk.processing.MimiPresetParameterDataSource
import io.mimi.sdk.processing.features.common.PersonalizationModuleState

internal class VoiceCallModule(
    val state: PersonalizationModuleState,
    val presetDataSource: MimiPresetParameterDataSource?,
    val applicators: VoiceCallPersonalizationModuleApplicators,
)
