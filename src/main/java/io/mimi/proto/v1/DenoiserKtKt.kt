/*
 * Builds Denoiser messages through the Kotlin DSL, either from an empty builder or from an
 * existing message.
 */
package io.mimi.proto.v1

public inline fun _initializedenoiser(block: DenoiserKt.Dsl.() -> kotlin.Unit): MimiProto.Denoiser =
  DenoiserKt.Dsl._create(MimiProto.Denoiser.newBuilder()).apply { block() }._build()

/**
 * Edits go to a builder from toBuilder, so the receiver stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun MimiProto.Denoiser.copy(block: DenoiserKt.Dsl.() -> kotlin.Unit): MimiProto.Denoiser =
  DenoiserKt.Dsl._create(this.toBuilder()).apply { block() }._build()
