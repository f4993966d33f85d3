/*
 * Wraps a SoundPersonalizationFeatureMetadata builder in a Kotlin DSL whose accessors read, set,
 * clear and test the media and voiceCall submessages. copy() passes toBuilder() of an existing
 * message through Dsl and the caller's block, then builds a new message. The OrNull extensions map
 * an unset field to null. JvmMultifileClass with the shared JvmName puts these top-level functions
 * in one JVM facade class alongside soundPersonalizationFeatureMetadata().
 */
@file:kotlin.jvm.JvmName("SoundPersonalizationFeatureMetadataKtKt")
@file:kotlin.jvm.JvmMultifileClass

package io.mimi.proto.v1

/**
 * Kotlin DSL for building `SoundPersonalizationFeatureMetadata` messages.
 */
public object SoundPersonalizationFeatureMetadataKt {
  /**
   * The private constructor means instances come only from _create; ProtoDslMarker keeps an outer
   * DSL receiver's members from being called implicitly inside nested blocks.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureMetadata.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline builders call this internal factory after inlining,
       * and JvmSynthetic hides it from Java callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureMetadata.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureMetadata = _builder.build()

     @JvmName("getMedia")
    public fun getMedia(): io.mimi.proto.v1.MimiProto.PersonalizationMetadata = _builder.getMedia()
     /**
      * Replaces the whole media submessage rather than merging into it.
      */
     @JvmName("setMedia")
    public fun setMedia(value: io.mimi.proto.v1.MimiProto.PersonalizationMetadata) { _builder.setMedia(value) }

    public fun clearMedia() { _builder.clearMedia() }
    /**
     * @return Whether the media field is set.
     */
    public fun hasMedia(): kotlin.Boolean {
      return _builder.hasMedia()
    }

    /**
     * Resolves to the top-level OrBuilder extension below, since the wrapped builder implements
     * that interface.
     */
    public val SoundPersonalizationFeatureMetadataKt.Dsl.mediaOrNull: io.mimi.proto.v1.MimiProto.PersonalizationMetadata?
      get() = _builder.mediaOrNull

     @JvmName("getVoiceCall")
    public fun getVoiceCall(): io.mimi.proto.v1.MimiProto.PersonalizationMetadata = _builder.getVoiceCall()
     @JvmName("setVoiceCall")
    public fun setVoiceCall(value: io.mimi.proto.v1.MimiProto.PersonalizationMetadata) { _builder.setVoiceCall(value) }

    public fun clearVoiceCall() { _builder.clearVoiceCall() }
    /**
     * @return Whether the voiceCall field is set.
     */
    public fun hasVoiceCall(): kotlin.Boolean {
      return _builder.hasVoiceCall()
    }

    public val SoundPersonalizationFeatureMetadataKt.Dsl.voiceCallOrNull: io.mimi.proto.v1.MimiProto.PersonalizationMetadata?
      get() = _builder.voiceCallOrNull
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureMetadata.copy(block: io.mimi.proto.v1.SoundPersonalizationFeatureMetadataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureMetadata =
  io.mimi.proto.v1.SoundPersonalizationFeatureMetadataKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * hasMedia is checked first because getMedia on an unset field returns the default instance, not
 * null.
 */
public val io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureMetadataOrBuilder.mediaOrNull: io.mimi.proto.v1.MimiProto.PersonalizationMetadata?
  get() = if (hasMedia()) getMedia() else null

public val io.mimi.proto.v1.MimiProto.SoundPersonalizationFeatureMetadataOrBuilder.voiceCallOrNull: io.mimi.proto.v1.MimiProto.PersonalizationMetadata?
  get() = if (hasVoiceCall()) getVoiceCall() else null
