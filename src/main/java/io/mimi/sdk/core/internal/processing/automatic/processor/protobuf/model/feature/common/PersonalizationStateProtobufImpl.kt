/*
 * Presents a protobuf Personalization message as a PersonalizationState, forwarding each property
 * to the wrapped message at read time. Because it is a data class, two instances are equal when
 * their wrapped messages are equal.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.common

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.internal.processing.automatic.PersonalizationState
import io.mimi.sdk.core.internal.processing.automatic.bindings.nonEmptyOrNull

internal data class PersonalizationStateProtobufImpl(
  val personalizationState: MimiProto.Personalization
) : PersonalizationState {
  override val isEnabled: Boolean
    get() = personalizationState.isEnabled

  /**
   * The protobuf getter returns a String, so preset is the only property here that can turn null,
   * and only through nonEmptyOrNull.
   */
  override val preset: String?
    get() = personalizationState.preset.nonEmptyOrNull()

  override val intensity: Double
    get() = personalizationState.intensity
}
