/*
 * Forwards the enabled flag and intensity of a protobuf Denoiser message through DenoiserState,
 * without conversion or range checking.
 */
package io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.feature.voiceclarity

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.internal.processing.automatic.DenoiserState

internal data class DenoiserStateProtobufImpl(
  val denoiserState: MimiProto.Denoiser
) : DenoiserState {
  override val isEnabled: Boolean
    get() = denoiserState.isEnabled

  override val intensity: Double
    get() = denoiserState.intensity
}
