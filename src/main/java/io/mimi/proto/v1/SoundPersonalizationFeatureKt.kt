/*
 * Wraps a SoundPersonalizationFeature builder so a block can set, clear or test two
 * Personalization message fields, media and voiceCall. Besides the plain accessors, each field has
 * a nullable view defined as an extension on Dsl, which reaches the wrapped builder and reuses the
 * top-level OrBuilder extension of the same name.
 */
package io.mimi.proto.v1

public object SoundPersonalizationFeatureKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.SoundPersonalizationFeature = _builder.build()

    public var media: io.mimi.proto.v1.MimiProto.Personalization
      @JvmName("getMedia")
      get() = _builder.getMedia()
      @JvmName("setMedia")
      set(value) {
        _builder.setMedia(value)
      }
    public fun clearMedia() {
      _builder.clearMedia()
    }
    /**
     * @return Whether the media field is set.
     */
    public fun hasMedia(): kotlin.Boolean {
      return _builder.hasMedia()
    }
    /**
     * Declared as a member extension, so it can only be called where a Dsl is in scope, such as
     * inside the builder block. It returns null while media is unset.
     */
    public val Dsl.mediaOrNull: io.mimi.proto.v1.MimiProto.Personalization?
      get() = this._builder.mediaOrNull

    public var voiceCall: io.mimi.proto.v1.MimiProto.Personalization
      @JvmName("getVoiceCall")
      get() = _builder.getVoiceCall()
      @JvmName("setVoiceCall")
      set(value) {
        _builder.setVoiceCall(value)
      }
    public fun clearVoiceCall() {
      _builder.clearVoiceCall()
    }
    /**
     * @return Whether the voiceCall field is set.
     */
    public fun hasVoiceCall(): kotlin.Boolean {
      return _builder.hasVoiceCall()
    }
    public val Dsl.voiceCallOrNull: io.mimi.proto.v1.MimiProto.Personalization?
      get() = this._builder.voiceCallOrNull
  }
}
