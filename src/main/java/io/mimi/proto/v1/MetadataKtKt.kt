/*
 * Builds Metadata messages through the Kotlin DSL. It also adds nullable readers for the two
 * sub-messages, and these work on both messages and builders.
 */
package io.mimi.proto.v1

public inline fun _initializemetadata(block: MetadataKt.Dsl.() -> kotlin.Unit): MimiProto.Metadata =
  MetadataKt.Dsl._create(MimiProto.Metadata.newBuilder()).apply { block() }._build()

@kotlin.jvm.JvmSynthetic
public inline fun MimiProto.Metadata.copy(block: MetadataKt.Dsl.() -> kotlin.Unit): MimiProto.Metadata =
  MetadataKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Gives null when the field is unset, where the plain protobuf getter would give a default
 * instance. This lets callers tell an absent sub-message from an empty one.
 */
public val MimiProto.MetadataOrBuilder.soundPersonalizationOrNull: MimiProto.SoundPersonalizationFeatureMetadata?
  get() = if (hasSoundPersonalization()) {
    soundPersonalization
  } else {
    null
  }

public val MimiProto.MetadataOrBuilder.voiceClarityOrNull: MimiProto.VoiceClarityFeatureMetadata?
  get() = if (hasVoiceClarity()) {
    voiceClarity
  } else {
    null
  }
