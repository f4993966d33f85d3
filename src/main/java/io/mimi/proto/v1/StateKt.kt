/*
 * Wraps a State builder in a Kotlin DSL exposing the soundPersonalization and voiceClarity feature
 * submessages, each with get, set, clear, has and OrNull accessors. State.copy() runs the caller's
 * block on a toBuilder() copy wrapped by Dsl and returns the newly built State. The top-level
 * OrNull extensions work on any StateOrBuilder, so messages and builders share the same
 * null-for-unset rule.
 */
@file:kotlin.jvm.JvmName("StateKtKt")
@file:kotlin.jvm.JvmMultifileClass

package io.mimi.proto.v1

/**
 * Kotlin DSL for building `State` messages.
 */
public object StateKt {
  /**
   * Dsl holds nothing beyond the builder it wraps, so every edit made through it lands directly in
   * that builder until _build is called.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.State.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.State.Builder): Dsl = Dsl(builder)
    }

    /**
     * Building does not reset the builder, so setters called after _build do not change the
     * message already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.State = _builder.build()

     @JvmName("getSoundPersonalization")
    public fun getSoundPersonalization(): io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature =
      _builder.getSoundPersonalization()
     @JvmName("setSoundPersonalization")
    public fun setSoundPersonalization(value: io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature) {
      _builder.setSoundPersonalization(value)
    }

    /**
     * After clearing, hasSoundPersonalization reports false and the getter falls back to the
     * default instance.
     */
    public fun clearSoundPersonalization() {
      _builder.clearSoundPersonalization()
    }
    /**
     * @return Whether the soundPersonalization field is set.
     */
    public fun hasSoundPersonalization(): kotlin.Boolean {
      return _builder.hasSoundPersonalization()
    }

    public val StateKt.Dsl.soundPersonalizationOrNull: io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature?
      get() = _builder.soundPersonalizationOrNull

     @JvmName("getVoiceClarity")
    public fun getVoiceClarity(): io.mimi.proto.v1.MimiProto.VoiceClarityFeature =
      _builder.getVoiceClarity()
     @JvmName("setVoiceClarity")
    public fun setVoiceClarity(value: io.mimi.proto.v1.MimiProto.VoiceClarityFeature) {
      _builder.setVoiceClarity(value)
    }

    public fun clearVoiceClarity() {
      _builder.clearVoiceClarity()
    }
    /**
     * @return Whether the voiceClarity field is set.
     */
    public fun hasVoiceClarity(): kotlin.Boolean {
      return _builder.hasVoiceClarity()
    }

    public val StateKt.Dsl.voiceClarityOrNull: io.mimi.proto.v1.MimiProto.VoiceClarityFeature?
      get() = _builder.voiceClarityOrNull
  }
}
/**
 * Example: state.copy { clearVoiceClarity() } yields a State with the same soundPersonalization
 * but no voiceClarity.
 */
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.State.copy(block: io.mimi.proto.v1.StateKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.State =
  io.mimi.proto.v1.StateKt.Dsl._create(this.toBuilder()).apply { block() }._build()

public val io.mimi.proto.v1.MimiProto.StateOrBuilder.soundPersonalizationOrNull: io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature?
  get() = if (hasSoundPersonalization()) getSoundPersonalization() else null

public val io.mimi.proto.v1.MimiProto.StateOrBuilder.voiceClarityOrNull: io.mimi.proto.v1.MimiProto.VoiceClarityFeature?
  get() = if (hasVoiceClarity()) getVoiceClarity() else null
