/*
 * Declares the contract for building a voice clarity feature from optional stored state and
 * metadata plus the ambient and denoiser applicators; callers must handle a null result.
 */
package io.mimi.sdk.core.internal.processing.automatic.features

import io.mimi.sdk.core.internal.processing.automatic.VoiceClarityFeatureState
import io.mimi.sdk.core.internal.processing.automatic.VoiceClarityMetadata
import io.mimi.sdk.processing.features.voiceclarity.AmbientPersonalizationModuleApplicators
import io.mimi.sdk.processing.features.voiceclarity.DenoiserModuleApplicators
import io.mimi.sdk.processing.features.voiceclarity.VoiceClarityFeature

internal interface VoiceClarityFeatureFactory {
    fun createVoiceClarityFeature(
        state: VoiceClarityFeatureState?,
        metadata: VoiceClarityMetadata?,
        ambientApplicators: AmbientPersonalizationModuleApplicators,
        denoiserApplicators: DenoiserModuleApplicators,
    ): VoiceClarityFeature?
}
