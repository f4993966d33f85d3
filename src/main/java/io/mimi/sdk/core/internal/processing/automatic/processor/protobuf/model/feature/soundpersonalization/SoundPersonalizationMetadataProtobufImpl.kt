/*
 * Combines two optional PersonalizationMetadata messages, one for media and one for voice calls,
 * into a SoundPersonalizationMetadata. Unlike the feature-state wrappers, absence here is shown by
 * a null constructor argument rather than a has check.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.soundpersonalization

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.internal.processing.automatic.PersonalizationMetadata
import io.mimi.sdk.core.internal.processing.automatic.SoundPersonalizationMetadata
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.common.PersonalizationMetadataProtobufImpl

internal data class SoundPersonalizationMetadataProtobufImpl(
  private val mediaMetadata: MimiProto.PersonalizationMetadata?,
  private val voiceCallMetadata: MimiProto.PersonalizationMetadata?
) : SoundPersonalizationMetadata {
  /**
   * A null input gives null. Otherwise a new wrapper is built on each read.
   */
  override val media: PersonalizationMetadata?
    get() = mediaMetadata?.let { PersonalizationMetadataProtobufImpl(it) }

  override val voiceCall: PersonalizationMetadata?
    get() = voiceCallMetadata?.let { PersonalizationMetadataProtobufImpl(it) }
}
