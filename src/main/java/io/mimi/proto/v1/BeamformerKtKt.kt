/*
 * Builds Beamformer messages through the Kotlin DSL, either from an empty builder or from an
 * existing message.
 */
package io.mimi.proto.v1

public inline fun _initializebeamformer(block: BeamformerKt.Dsl.() -> kotlin.Unit): MimiProto.Beamformer =
  BeamformerKt.Dsl._create(MimiProto.Beamformer.newBuilder()).apply { block() }._build()

/**
 * Edits go to a builder from toBuilder, so the receiver stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun MimiProto.Beamformer.copy(block: BeamformerKt.Dsl.() -> kotlin.Unit): MimiProto.Beamformer =
  BeamformerKt.Dsl._create(this.toBuilder()).apply { block() }._build()
