/*
 * Holds the inputs for the ambient channel, which the voice clarity feature wraps into a
 * personalization module.
 */
package io.mimi.sdk.processing.features.voiceclarity

import io.mimi.sdk.processing.MimiPresetParameterDataSource
import io.mimi.sdk.processing.features.common.PersonalizationModuleState

internal class AmbientModule(
    val state: PersonalizationModuleState,
    val presetDataSource: MimiPresetParameterDataSource?,
    val applicators: AmbientPersonalizationModuleApplicators,
)
