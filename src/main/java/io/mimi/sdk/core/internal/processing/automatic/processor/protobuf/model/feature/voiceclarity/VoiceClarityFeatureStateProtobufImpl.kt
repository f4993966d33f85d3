/*
 * Presents a VoiceClarityFeature message as a VoiceClarityFeatureState whose denoiser and ambient
 * parts are nullable. Each getter checks presence, because the protobuf getter would otherwise
 * return a default instance.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.voiceclarity

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.internal.processing.automatic.DenoiserState
import io.mimi.sdk.core.internal.processing.automatic.PersonalizationState
import io.mimi.sdk.core.internal.processing.automatic.VoiceClarityFeatureState
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.common.PersonalizationStateProtobufImpl

internal data class VoiceClarityFeatureStateProtobufImpl(
  val voiceClarityFeature: MimiProto.VoiceClarityFeature
) : VoiceClarityFeatureState {
  override val denoiser: DenoiserState?
    get() = if (voiceClarityFeature.hasDenoiser()) {
      DenoiserStateProtobufImpl(voiceClarityFeature.denoiser)
    } else {
      null
    }

  /**
   * Ambient reuses the shared personalization-state wrapper, so it has the same isEnabled, preset
   * and intensity shape as the sound-personalization states.
   */
  override val ambient: PersonalizationState?
    get() = if (voiceClarityFeature.hasAmbient()) {
      PersonalizationStateProtobufImpl(voiceClarityFeature.ambient)
    } else {
      null
    }
}
