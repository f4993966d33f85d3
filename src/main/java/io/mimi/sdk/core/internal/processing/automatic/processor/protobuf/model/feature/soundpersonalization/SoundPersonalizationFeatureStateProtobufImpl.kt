/*
 * Wraps a SoundPersonalizationFeature message as a SoundPersonalizationFeatureState, exposing its
 * voice-call and media sub-messages as nullable PersonalizationState values. Each getter checks
 * presence first and builds a new wrapper on every read.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.soundpersonalization

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.internal.processing.automatic.PersonalizationState
import io.mimi.sdk.core.internal.processing.automatic.SoundPersonalizationFeatureState
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.common.PersonalizationStateProtobufImpl

internal data class SoundPersonalizationFeatureStateProtobufImpl(
  val soundPersonalizationFeature: MimiProto.SoundPersonalizationFeature
) : SoundPersonalizationFeatureState {
  /**
   * The has check is needed because the protobuf getter returns a default instance when the field
   * is unset. Without it, that default would pass for a real state.
   */
  override val voiceCall: PersonalizationState?
    get() = if (soundPersonalizationFeature.hasVoiceCall()) {
      PersonalizationStateProtobufImpl(soundPersonalizationFeature.voiceCall)
    } else {
      null
    }

  /**
   * This uses the same presence check as voiceCall, applied to the media sub-message.
   */
  override val media: PersonalizationState?
    get() = if (soundPersonalizationFeature.hasMedia()) {
      PersonalizationStateProtobufImpl(soundPersonalizationFeature.media)
    } else {
      null
    }
}
