package io.mimi.proto.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object MetadataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: MimiProto.Metadata.Builder
  ) {
    public companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: MimiProto.Metadata.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): MimiProto.Metadata = _builder.build()

    /**
     * Use the `clearFirmwareVersion` method to clear the field.
     */
    public var firmwareVersion: kotlin.String
      /**
       * Like headphoneIdentifier, this string field has no has* method, so unset and default
       * values look the same.
       */
      @JvmName("getFirmwareVersion")
      get() = _builder.firmwareVersion
      @JvmName("setFirmwareVersion")
      set(value) {
        _builder.setFirmwareVersion(value)
      }
    /**
     * Use the `clearFirmwareVersion` method to clear the field.
     */
    public fun clearFirmwareVersion() {
      _builder.clearFirmwareVersion()
    }
    /**
     * <pre>
     * Headphone model identification
     * </pre>
     *
     * Use the `clearHeadphoneIdentifier` method to clear the field.
     */
    public var headphoneIdentifier: kotlin.String
      @JvmName("getHeadphoneIdentifier")
      get() = _builder.headphoneIdentifier
      @JvmName("setHeadphoneIdentifier")
      set(value) {
        _builder.setHeadphoneIdentifier(value)
      }
    /**
     * <pre>
     * Headphone model identification
     * </pre>
     *
     * Use the `clearHeadphoneIdentifier` method to clear the field.
     */
    public fun clearHeadphoneIdentifier() {
      _builder.clearHeadphoneIdentifier()
    }
    /**
     * <pre>
     * Device sound personalization
     * </pre>
     */
    public var soundPersonalization: MimiProto.SoundPersonalizationFeatureMetadata
      /**
       * When unset this returns the default instance, never null; use soundPersonalizationOrNull
       * or hasSoundPersonalization() to detect absence.
       */
      @JvmName("getSoundPersonalization")
      get() = _builder.soundPersonalization
      @JvmName("setSoundPersonalization")
      set(value) {
        // Assigning replaces the whole submessage; to change one inner field, copy the current
        // value and assign it back.
        _builder.setSoundPersonalization(value)
      }
    /**
     * <pre>
     * Device sound personalization
     * </pre>
     *
     * Use the `clearSoundPersonalization` method to clear the field.
     */
    public fun clearSoundPersonalization() {
      _builder.clearSoundPersonalization()
    }
    /**
     * Declared inside Dsl so nested blocks can read it; it delegates to the MetadataOrBuilder
     * extension on the builder.
     */
    public val MetadataKt.Dsl.soundPersonalizationOrNull: MimiProto.SoundPersonalizationFeatureMetadata?
      get() = this._builder.soundPersonalizationOrNull
    /**
     * <pre>
     * Device voice clarity
     * </pre>
     */
    public var voiceClarity: MimiProto.VoiceClarityFeatureMetadata
      @JvmName("getVoiceClarity")
      get() = _builder.voiceClarity
      @JvmName("setVoiceClarity")
      set(value) {
        _builder.setVoiceClarity(value)
      }
    /**
     * <pre>
     * Device voice clarity
     * </pre>
     *
     * Use the `clearVoiceClarity` method to clear the field.
     */
    public fun clearVoiceClarity() {
      // After clearing, hasVoiceClarity() is false and voiceClarityOrNull returns null.
      _builder.clearVoiceClarity()
    }
    public val MetadataKt.Dsl.voiceClarityOrNull: MimiProto.VoiceClarityFeatureMetadata?
      get() = this._builder.voiceClarityOrNull
    /**
     * <pre>
     * Device sound personalization
     * </pre>
     */
    public fun hasSoundPersonalization(): kotlin.Boolean {
      return _builder.hasSoundPersonalization()
    }
    /**
     * <pre>
     * Device voice clarity
     * </pre>
     */
    public fun hasVoiceClarity(): kotlin.Boolean {
      return _builder.hasVoiceClarity()
    }
  }
}
