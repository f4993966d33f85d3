/*
 * Entry points for Personalization messages: personalization starts from an empty builder, and
 * copy starts from a builder holding this message's fields, so fields the block leaves alone keep
 * their values; each runs the block on a Dsl, then builds.
 */
@file:JvmName("PersonalizationKtKt")

package io.mimi.proto.v1

@kotlin.jvm.JvmName("-initializepersonalization")
public inline fun personalization(block: io.mimi.proto.v1.PersonalizationKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.Personalization =
  io.mimi.proto.v1.PersonalizationKt.Dsl._create(io.mimi.proto.v1.MimiProto.Personalization.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.Personalization.copy(
  block: io.mimi.proto.v1.PersonalizationKt.Dsl.() -> kotlin.Unit,
): io.mimi.proto.v1.MimiProto.Personalization =
  io.mimi.proto.v1.PersonalizationKt.Dsl._create(this.toBuilder()).apply { block() }._build()
