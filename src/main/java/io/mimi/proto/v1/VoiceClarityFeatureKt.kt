/*
 * Wraps a VoiceClarityFeature builder in a Kotlin block API whose properties each hold a nested
 * message and forward straight to the builder, which keeps all state. Each part has a getter,
 * setter, clear, has check and an OrNull form. The OrNull form inside Dsl defers to a top-level
 * extension on VoiceClarityFeatureOrBuilder, so one null-when-unset rule serves messages, builders
 * and the DSL. _create wraps a builder and _build produces the message, in that order around the
 * caller's block.
 */
package io.mimi.proto.v1

public object VoiceClarityFeatureKt {
  /**
   * The constructor is private, so only _create makes a Dsl, and the DSL marker stops an outer
   * block's receiver from being used implicitly inside nested blocks.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.VoiceClarityFeature.Builder
  ) {
    public companion object {
      /**
       * PublishedApi makes these internal members callable from public inline functions, and
       * JvmSynthetic hides them from Java callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.VoiceClarityFeature.Builder):
          Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.VoiceClarityFeature = _builder.build()

    /**
     * When unset, the getter returns the Denoiser default instance rather than null, so use
     * hasDenoiser or denoiserOrNull to tell whether it was set.
     */
    public var denoiser: io.mimi.proto.v1.MimiProto.Denoiser
      @JvmName("getDenoiser")
      get() = _builder.getDenoiser()
      @JvmName("setDenoiser")
      set(`value`) {
        _builder.setDenoiser(value)
      }
    /**
     * Clearing makes hasDenoiser false and makes the getter fall back to the default instance.
     */
    public fun clearDenoiser() {
      _builder.clearDenoiser()
    }
    /**
     * @return Whether the denoiser field is set.
     */
    public fun hasDenoiser(): kotlin.Boolean {
      return _builder.hasDenoiser()
    }
    /**
     * Member extension on Dsl, so it resolves only where a Dsl is the receiver, as inside the
     * block; it reads through the builder via the top-level denoiserOrNull, which works because a
     * Builder also implements VoiceClarityFeatureOrBuilder.
     */
    public val io.mimi.proto.v1.VoiceClarityFeatureKt.Dsl.denoiserOrNull: io.mimi.proto.v1.MimiProto.Denoiser?
      get() = this._builder.denoiserOrNull

    public var ambient: io.mimi.proto.v1.MimiProto.Personalization
      @JvmName("getAmbient")
      get() = _builder.getAmbient()
      @JvmName("setAmbient")
      set(`value`) {
        // Replaces the whole ambient message; to change one of its fields, assign ambient.copy {
        // ... } so the other fields carry over.
        _builder.setAmbient(value)
      }
    public fun clearAmbient() {
      _builder.clearAmbient()
    }
    /**
     * @return Whether the ambient field is set.
     */
    public fun hasAmbient(): kotlin.Boolean {
      return _builder.hasAmbient()
    }
    /**
     * Example: in a fresh block ambientOrNull is null; after ambient = personalization { intensity
     * = 0.5 } it returns that message.
     */
    public val io.mimi.proto.v1.VoiceClarityFeatureKt.Dsl.ambientOrNull: io.mimi.proto.v1.MimiProto.Personalization?
      get() = this._builder.ambientOrNull

    public var beamformer: io.mimi.proto.v1.MimiProto.Beamformer
      @JvmName("getBeamformer")
      get() = _builder.getBeamformer()
      @JvmName("setBeamformer")
      set(`value`) {
        _builder.setBeamformer(value)
      }
    public fun clearBeamformer() {
      _builder.clearBeamformer()
    }
    /**
     * @return Whether the beamformer field is set.
     */
    public fun hasBeamformer(): kotlin.Boolean {
      return _builder.hasBeamformer()
    }
    public val io.mimi.proto.v1.VoiceClarityFeatureKt.Dsl.beamformerOrNull: io.mimi.proto.v1.MimiProto.Beamformer?
      get() = this._builder.beamformerOrNull

    public var equalizer: io.mimi.proto.v1.MimiProto.Equalizer
      @JvmName("getEqualizer")
      get() = _builder.getEqualizer()
      @JvmName("setEqualizer")
      set(`value`) {
        _builder.setEqualizer(value)
      }
    public fun clearEqualizer() {
      _builder.clearEqualizer()
    }
    /**
     * @return Whether the equalizer field is set.
     */
    public fun hasEqualizer(): kotlin.Boolean {
      return _builder.hasEqualizer()
    }
    public val io.mimi.proto.v1.VoiceClarityFeatureKt.Dsl.equalizerOrNull: io.mimi.proto.v1.MimiProto.Equalizer?
      get() = this._builder.equalizerOrNull

    public var outputGain: io.mimi.proto.v1.MimiProto.OutputGain
      @JvmName("getOutputGain")
      get() = _builder.getOutputGain()
      @JvmName("setOutputGain")
      set(`value`) {
        _builder.setOutputGain(value)
      }
    public fun clearOutputGain() {
      _builder.clearOutputGain()
    }
    /**
     * @return Whether the outputGain field is set.
     */
    public fun hasOutputGain(): kotlin.Boolean {
      return _builder.hasOutputGain()
    }
    public val io.mimi.proto.v1.VoiceClarityFeatureKt.Dsl.outputGainOrNull: io.mimi.proto.v1.MimiProto.OutputGain?
      get() = this._builder.outputGainOrNull

    public var compressor: io.mimi.proto.v1.MimiProto.Compressor
      @JvmName("getCompressor")
      get() = _builder.getCompressor()
      @JvmName("setCompressor")
      set(`value`) {
        _builder.setCompressor(value)
      }
    public fun clearCompressor() {
      _builder.clearCompressor()
    }
    /**
     * @return Whether the compressor field is set.
     */
    public fun hasCompressor(): kotlin.Boolean {
      return _builder.hasCompressor()
    }
    public val io.mimi.proto.v1.VoiceClarityFeatureKt.Dsl.compressorOrNull: io.mimi.proto.v1.MimiProto.Compressor?
      get() = this._builder.compressorOrNull

    public var transparencyEqualizer: io.mimi.proto.v1.MimiProto.TransparencyEqualizer
      @JvmName("getTransparencyEqualizer")
      get() = _builder.getTransparencyEqualizer()
      @JvmName("setTransparencyEqualizer")
      set(`value`) {
        _builder.setTransparencyEqualizer(value)
      }
    public fun clearTransparencyEqualizer() {
      _builder.clearTransparencyEqualizer()
    }
    /**
     * @return Whether the transparencyEqualizer field is set.
     */
    public fun hasTransparencyEqualizer(): kotlin.Boolean {
      return _builder.hasTransparencyEqualizer()
    }
    public val io.mimi.proto.v1.VoiceClarityFeatureKt.Dsl.transparencyEqualizerOrNull: io.mimi.proto.v1.MimiProto.TransparencyEqualizer?
      get() = this._builder.transparencyEqualizerOrNull
  }
}
/**
 * Works on messages and builders alike; checking hasAmbient first turns the default instance that
 * getAmbient returns when unset into null.
 */
public val io.mimi.proto.v1.MimiProto.VoiceClarityFeatureOrBuilder.ambientOrNull:
    io.mimi.proto.v1.MimiProto.Personalization?
  get() = if (hasAmbient()) getAmbient() else null
/**
 * Same has-then-get pattern: null when beamformer is unset, otherwise the stored value.
 */
public val io.mimi.proto.v1.MimiProto.VoiceClarityFeatureOrBuilder.beamformerOrNull:
    io.mimi.proto.v1.MimiProto.Beamformer?
  get() = if (hasBeamformer()) getBeamformer() else null
/**
 * Null when compressor is unset, otherwise the stored Compressor.
 */
public val io.mimi.proto.v1.MimiProto.VoiceClarityFeatureOrBuilder.compressorOrNull:
    io.mimi.proto.v1.MimiProto.Compressor?
  get() = if (hasCompressor()) getCompressor() else null
/**
 * Null when denoiser is unset, otherwise the stored Denoiser.
 */
public val io.mimi.proto.v1.MimiProto.VoiceClarityFeatureOrBuilder.denoiserOrNull:
    io.mimi.proto.v1.MimiProto.Denoiser?
  get() = if (hasDenoiser()) getDenoiser() else null
/**
 * Null when equalizer is unset, otherwise the stored Equalizer.
 */
public val io.mimi.proto.v1.MimiProto.VoiceClarityFeatureOrBuilder.equalizerOrNull:
    io.mimi.proto.v1.MimiProto.Equalizer?
  get() = if (hasEqualizer()) getEqualizer() else null
/**
 * Null when outputGain is unset, otherwise the stored OutputGain.
 */
public val io.mimi.proto.v1.MimiProto.VoiceClarityFeatureOrBuilder.outputGainOrNull:
    io.mimi.proto.v1.MimiProto.OutputGain?
  get() = if (hasOutputGain()) getOutputGain() else null
/**
 * Null when transparencyEqualizer is unset, otherwise the stored message.
 */
public val io.mimi.proto.v1.MimiProto.VoiceClarityFeatureOrBuilder.transparencyEqualizerOrNull:
    io.mimi.proto.v1.MimiProto.TransparencyEqualizer?
  get() = if (hasTransparencyEqualizer()) getTransparencyEqualizer() else null
