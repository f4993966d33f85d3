/*
 * Entry points for SoundPersonalizationFeature's Dsl, building from an empty builder or from a
 * copy of an existing message. Also provides nullable views of media and voiceCall, which the
 * Dsl's own OrNull properties call through its builder.
 */
@file:JvmName("SoundPersonalizationFeatureKtKt")

package io.mimi.proto.v1

@kotlin.jvm.JvmName("_initializesoundPersonalizationFeature")
@kotlin.jvm.JvmSynthetic
public inline fun soundPersonalizationFeature(block: io.mimi.proto.v1.SoundPersonalizationFeatureKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature =
  io.mimi.proto.v1.SoundPersonalizationFeatureKt.Dsl._create(io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature.copy(block: io.mimi.proto.v1.SoundPersonalizationFeatureKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature =
  io.mimi.proto.v1.SoundPersonalizationFeatureKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Works on messages and builders alike, since it extends the OrBuilder interface. Returns null
 * when media is unset, otherwise the result of getMedia.
 */
public val io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureOrBuilder.mediaOrNull: io.mimi.proto.v1.MimiProto.Personalization?
  get() = if (hasMedia()) getMedia() else null
public val io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureOrBuilder.voiceCallOrNull: io.mimi.proto.v1.MimiProto.Personalization?
  get() = if (hasVoiceCall()) getVoiceCall() else null
