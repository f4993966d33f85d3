/*
 * Declares how a sound personalization feature is built from a personalization mode and a
 * per-parameter configuration, for use by the Basic session factory.
 */
package io.mimi.sdk.core.internal.processing.basic.features

import io.mimi.sdk.core.controller.processing.config.model.basic.PersonalizationModeConfiguration
import io.mimi.sdk.core.controller.processing.config.model.basic.SoundPersonalizationParametersConfiguration
import io.mimi.sdk.processing.features.soundpersonalization.SoundPersonalizationFeature

internal interface BasicSoundPersonalizationFeatureFactory {
    fun create(
        mode: PersonalizationModeConfiguration,
        parameterConfiguration: SoundPersonalizationParametersConfiguration,
    ): SoundPersonalizationFeature
}
