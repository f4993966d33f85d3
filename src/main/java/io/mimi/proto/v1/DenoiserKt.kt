package io.mimi.proto.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object DenoiserKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: MimiProto.Denoiser.Builder
  ) {
    public companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: MimiProto.Denoiser.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): MimiProto.Denoiser = _builder.build()

    /**
     * <pre>
     * Indicates if the denoiser should be enabled
     * </pre>
     *
     * Use the `clearIsEnabled` method to clear the field.
     */
    public var isEnabled: kotlin.Boolean
      @JvmName("getIsEnabled")
      get() = _builder.isEnabled
      @JvmName("setIsEnabled")
      set(value) {
        _builder.setIsEnabled(value)
      }
    /**
     * <pre>
     * Indicates if the denoiser should be enabled
     * </pre>
     *
     * Use the `clearIsEnabled` method to clear the field.
     */
    public fun clearIsEnabled() {
      // Clearing makes hasIsEnabled() false again rather than storing false.
      _builder.clearIsEnabled()
    }
    /**
     * <pre>
     * Denoising intensity
     * </pre>
     *
     * Use the `clearIntensity` method to clear the field.
     */
    public var intensity: kotlin.Double
      /**
       * The getter reads the builder directly; an unset intensity reads 0.0, which only
       * hasIntensity() distinguishes from an explicit 0.0.
       */
      @JvmName("getIntensity")
      get() = _builder.intensity
      @JvmName("setIntensity")
      set(value) {
        _builder.setIntensity(value)
      }
    /**
     * <pre>
     * Denoising intensity
     * </pre>
     *
     * Use the `clearIntensity` method to clear the field.
     */
    public fun clearIntensity() {
      _builder.clearIntensity()
    }
    /**
     * <pre>
     * Indicates if the denoiser should be enabled
     * </pre>
     */
    public fun hasIsEnabled(): kotlin.Boolean {
      return _builder.hasIsEnabled()
    }
    /**
     * <pre>
     * Denoising intensity
     * </pre>
     */
    public fun hasIntensity(): kotlin.Boolean {
      return _builder.hasIntensity()
    }
  }
}
