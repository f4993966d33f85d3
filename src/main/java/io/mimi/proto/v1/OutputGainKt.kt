package io.mimi.proto.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object OutputGainKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: MimiProto.OutputGain.Builder
  ) {
    public companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: MimiProto.OutputGain.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): MimiProto.OutputGain = _builder.build()

    /**
     * <pre>
     * Gain value
     * </pre>
     *
     * Use the `clearGain` method to clear the field.
     */
    public var gain: kotlin.Float
      /**
       * An unset gain reads 0.0f; hasGain() is the only way to tell it from an explicit zero.
       */
      @JvmName("getGain")
      get() = _builder.gain
      @JvmName("setGain")
      set(value) {
        _builder.setGain(value)
      }
    /**
     * <pre>
     * Gain value
     * </pre>
     *
     * Use the `clearGain` method to clear the field.
     */
    public fun clearGain() {
      // Clearing restores the unset state, so hasGain() returns false afterwards.
      _builder.clearGain()
    }
    /**
     * <pre>
     * Gain value
     * </pre>
     */
    public fun hasGain(): kotlin.Boolean {
      return _builder.hasGain()
    }
  }
}
