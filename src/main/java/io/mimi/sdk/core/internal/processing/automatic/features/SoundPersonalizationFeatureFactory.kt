/*
 * Declares the contract for building a sound personalization feature from optional stored state
 * and metadata, given the applicators the media and voice-call modules use. The result is
 * nullable, so callers must handle an absent feature.
 */
package io.mimi.sdk.core.internal.processing.automatic.features

import io.mimi.sdk.core.internal.processing.automatic.SoundPersonalizationFeatureState
import io.mimi.sdk.core.internal.processing.automatic.SoundPersonalizationMetadata
import io.mimi.sdk.processing.features.soundpersonalization.MediaPersonalizationModuleApplicators
import io.mimi.sdk.processing.features.soundpersonalization.SoundPersonalizationFeature
import io.mimi.sdk.processing.features.soundpersonalization.VoiceCallPersonalizationModuleApplicators

internal interface SoundPersonalizationFeatureFactory {
    fun createSoundPersonalizationFeature(
        state: SoundPersonalizationFeatureState?,
        metadata: SoundPersonalizationMetadata?,
        mediaApplicators: MediaPersonalizationModuleApplicators,
        voiceCallApplicators: VoiceCallPersonalizationModuleApplicators,
    ): SoundPersonalizationFeature?
}
