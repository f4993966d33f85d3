/*
 * Adapts a protobuf PersonalizationMetadata message to the PersonalizationMetadata interface. Each
 * value is read from the wrapped message whenever it is accessed, not copied in.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.common

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.internal.processing.automatic.PersonalizationMetadata
import io.mimi.sdk.core.internal.processing.automatic.bindings.nonEmptyOrNull

internal data class PersonalizationMetadataProtobufImpl(
  val personalizationMetadata: MimiProto.PersonalizationMetadata
) : PersonalizationMetadata {
  /**
   * The protobuf string getter returns a String, so this value can become null only through
   * nonEmptyOrNull.
   */
  override val purpose: String?
    get() = personalizationMetadata.purpose.nonEmptyOrNull()

  override val techLevel: Int
    get() = personalizationMetadata.techLevel
}
