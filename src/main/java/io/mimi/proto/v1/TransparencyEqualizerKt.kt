/*
 * Wraps a TransparencyEqualizer builder so a Kotlin block can set, clear and test its single
 * isEnabled flag, with each call going straight to the builder. _create wraps a builder and _build
 * turns it into the message, and callers use them in that order around their block.
 */
package io.mimi.proto.v1

public object TransparencyEqualizerKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.TransparencyEqualizer.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.TransparencyEqualizer.Builder):
          Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.TransparencyEqualizer = _builder.build()

    /**
     * Renamed on the JVM to match the builder's getIsEnabled and setIsEnabled.
     */
    public var isEnabled: kotlin.Boolean
      @JvmName("getIsEnabled")
      get() = _builder.getIsEnabled()
      @JvmName("setIsEnabled")
      set(`value`) {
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
  }
}
