@file:kotlin.jvm.JvmName("SoundPersonalizationFeatureMetadataKtKt")
@file:kotlin.jvm.JvmMultifileClass

package io.mimi.proto.v1

/**
 * Builds a `SoundPersonalizationFeatureMetadata` message with the DSL.
 */
@kotlin.jvm.JvmName("-initializesoundPersonalizationFeatureMetadata")
public inline fun soundPersonalizationFeatureMetadata(block: io.mimi.proto.v1.SoundPersonalizationFeatureMetadataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureMetadata =
  io.mimi.proto.v1.SoundPersonalizationFeatureMetadataKt.Dsl._create(io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureMetadata.newBuilder()).apply { block() }._build()
