/*
 * Adapts one optional protobuf PersonalizationMetadata message to VoiceClarityMetadata, exposing
 * it as the ambient entry.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.voiceclarity

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.internal.processing.automatic.PersonalizationMetadata
import io.mimi.sdk.core.internal.processing.automatic.VoiceClarityMetadata
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.common.PersonalizationMetadataProtobufImpl

internal data class VoiceClarityMetadataProtobufImpl(
  private val voiceClarityMetadata: MimiProto.PersonalizationMetadata?
) : VoiceClarityMetadata {
  /**
   * This is null when no metadata was passed in. Otherwise each read creates a new
   * PersonalizationMetadataProtobufImpl around the same message.
   */
  override val ambient: PersonalizationMetadata?
    get() = voiceClarityMetadata?.let { PersonalizationMetadataProtobufImpl(it) }
}
