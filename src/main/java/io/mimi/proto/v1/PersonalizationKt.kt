/*
 * Wraps a Personalization builder in a Kotlin block API where every property read or write goes
 * straight to the wrapped builder, which holds all state. A Dsl is made only by _create and turned
 * into a message by _build, and the inline functions in PersonalizationKtKt call them in that
 * order around the caller's block.
 */
package io.mimi.proto.v1

public object PersonalizationKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.Personalization.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline builders call these internal members.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.Personalization.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.Personalization = _builder.build()

    public var preset: kotlin.String
      @JvmName("getPreset")
      get() = _builder.getPreset()
      @JvmName("setPreset")
      set(value) {
        _builder.setPreset(value)
      }
    public fun clearPreset() {
      _builder.clearPreset()
    }
    /**
     * @return Whether the preset field is set.
     */
    public fun hasPreset(): kotlin.Boolean {
      return _builder.hasPreset()
    }

    /**
     * JvmName keeps the Java names getIsEnabled and setIsEnabled instead of Kotlin's default
     * isEnabled and setEnabled.
     */
    public var isEnabled: kotlin.Boolean
      @JvmName("getIsEnabled")
      get() = _builder.getIsEnabled()
      @JvmName("setIsEnabled")
      set(value) {
        _builder.setIsEnabled(value)
      }
    public fun clearIsEnabled() {
      _builder.clearIsEnabled()
    }
    /**
     * @return Whether the isEnabled field is set.
     */
    public fun hasIsEnabled(): kotlin.Boolean {
      return _builder.hasIsEnabled()
    }

    /**
     * Once cleared, intensity reads 0.0 and hasIntensity is false, so only hasIntensity tells an
     * unset field from one set to 0.0.
     */
    public var intensity: kotlin.Double
      @JvmName("getIntensity")
      get() = _builder.getIntensity()
      @JvmName("setIntensity")
      set(value) {
        _builder.setIntensity(value)
      }
    public fun clearIntensity() {
      _builder.clearIntensity()
    }
    /**
     * @return Whether the intensity field is set.
     */
    public fun hasIntensity(): kotlin.Boolean {
      return _builder.hasIntensity()
    }
  }
}
