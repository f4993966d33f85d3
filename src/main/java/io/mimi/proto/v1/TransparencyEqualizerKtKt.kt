/*
 * Top-level entry points for TransparencyEqualizer: one builds from an empty builder, the other
 * edits a copy of an existing message, both through TransparencyEqualizerKt.Dsl.
 */
@file:kotlin.jvm.JvmName("TransparencyEqualizerKtKt")
@file:kotlin.jvm.JvmMultifileClass

package io.mimi.proto.v1

/**
 * Builds a `TransparencyEqualizer` message with the DSL.
 */
@kotlin.jvm.JvmName("-initializetransparencyEqualizer")
public inline fun transparencyEqualizer(block: io.mimi.proto.v1.TransparencyEqualizerKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.TransparencyEqualizer =
  io.mimi.proto.v1.TransparencyEqualizerKt.Dsl._create(io.mimi.proto.v1.MimiProto.TransparencyEqualizer.newBuilder()).apply { block() }._build()

/**
 * Starts from toBuilder(), so fields the block leaves untouched keep the receiver's values.
 */
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.TransparencyEqualizer.copy(block: io.mimi.proto.v1.TransparencyEqualizerKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.TransparencyEqualizer =
  io.mimi.proto.v1.TransparencyEqualizerKt.Dsl._create(this.toBuilder()).apply { block() }._build()
