/*
 * Builds DenoiserMetadata messages through the Kotlin DSL, starting either from an empty builder
 * or from an existing message.
 */
package io.mimi.proto.v1

public inline fun _initializedenoiserMetadata(block: DenoiserMetadataKt.Dsl.() -> kotlin.Unit): MimiProto.DenoiserMetadata =
  DenoiserMetadataKt.Dsl._create(MimiProto.DenoiserMetadata.newBuilder()).apply { block() }._build()

/**
 * Edits go to a builder from toBuilder, so the receiver stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun MimiProto.DenoiserMetadata.copy(block: DenoiserMetadataKt.Dsl.() -> kotlin.Unit): MimiProto.DenoiserMetadata =
  DenoiserMetadataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
