/*
 * Builds Equalizer messages through the Kotlin DSL, either from an empty builder or from an
 * existing message.
 */
package io.mimi.proto.v1

public inline fun _initializeequalizer(block: EqualizerKt.Dsl.() -> kotlin.Unit): MimiProto.Equalizer =
  EqualizerKt.Dsl._create(MimiProto.Equalizer.newBuilder()).apply { block() }._build()

/**
 * Edits go to a builder from toBuilder, so the receiver stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun MimiProto.Equalizer.copy(block: EqualizerKt.Dsl.() -> kotlin.Unit): MimiProto.Equalizer =
  EqualizerKt.Dsl._create(this.toBuilder()).apply { block() }._build()
