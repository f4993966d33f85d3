/*
 * beamformerMetadata runs the block on a fresh builder and builds the result. copy starts from
 * this message's toBuilder instead, so any fields the block leaves untouched keep their current
 * values.
 */
package io.mimi.proto.v1

@kotlin.jvm.JvmName("-initializebeamformerMetadata")
inline fun beamformerMetadata(block: io.mimi.proto.v1.BeamformerMetadataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.BeamformerMetadata =
  io.mimi.proto.v1.BeamformerMetadataKt.Dsl._create(io.mimi.proto.v1.MimiProto.BeamformerMetadata.newBuilder()).apply { block() }._build()

@kotlin.jvm.JvmSynthetic
inline fun io.mimi.proto.v1.MimiProto.BeamformerMetadata.copy(block: io.mimi.proto.v1.BeamformerMetadataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.BeamformerMetadata =
  io.mimi.proto.v1.BeamformerMetadataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
