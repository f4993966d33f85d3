/*
 * A Kotlin builder DSL for the Equalizer protobuf message. It has one boolean field, isEnabled,
 * which reads and writes a wrapped Builder. _build produces the message, and _create, the only way
 * to make a Dsl, wraps a supplied builder.
 */
package io.mimi.proto.v1

/**
 * <pre>
 * Equalizer
 * </pre>
 */
object EqualizerKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.Equalizer.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.Equalizer.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.Equalizer = _builder.build()

    var isEnabled: kotlin.Boolean
      @JvmName("getIsEnabled")
      get() = _builder.getIsEnabled()
      @JvmName("setIsEnabled")
      set(value) {
        _builder.setIsEnabled(value)
      }
    fun clearIsEnabled() {
      _builder.clearIsEnabled()
    }
    /**
     * @return Whether the isEnabled field is set.
     */
    fun hasIsEnabled(): kotlin.Boolean {
      // A field that was set reports true here even when its value is false, so an explicit false
      // can be told apart from never set. clearIsEnabled makes this false again.
      return _builder.hasIsEnabled()
    }
  }
}
