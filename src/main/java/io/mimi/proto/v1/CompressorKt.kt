/*
 * A Kotlin builder DSL for the Compressor protobuf message. Dsl holds one message Builder, and
 * every property getter and setter reads or writes that builder at once, so assignment order
 * inside a block only matters when a field is set twice. Each clear function resets its field to
 * the default, and _build produces the immutable message. Dsl has a private constructor and is
 * made through _create by the compressor and copy functions.
 */
package io.mimi.proto.v1

/**
 * <pre>
 * Compressor stack
 * </pre>
 */
object CompressorKt {
  /**
   * Because of the DSL marker, a block for this Dsl cannot implicitly reach the receiver of an
   * enclosing DSL block.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.Compressor.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.Compressor.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from the same builder the properties write to, so the message reflects every
     * assignment made so far.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.Compressor = _builder.build()

    /**
     * Like the other float properties, pregain has no has-check. The getter returns the field
     * default when the field was never set, and clearPregain restores that default.
     */
    var pregain: kotlin.Float
      @JvmName("getPregain")
      get() = _builder.getPregain()
      @JvmName("setPregain")
      set(value) {
        _builder.setPregain(value)
      }
    fun clearPregain() {
      _builder.clearPregain()
    }

    var threshold: kotlin.Float
      @JvmName("getThreshold")
      get() = _builder.getThreshold()
      @JvmName("setThreshold")
      set(value) {
        _builder.setThreshold(value)
      }
    fun clearThreshold() {
      _builder.clearThreshold()
    }

    var ratio: kotlin.Float
      @JvmName("getRatio")
      get() = _builder.getRatio()
      @JvmName("setRatio")
      set(value) {
        _builder.setRatio(value)
      }
    fun clearRatio() {
      _builder.clearRatio()
    }

    var attackTime: kotlin.Float
      @JvmName("getAttackTime")
      get() = _builder.getAttackTime()
      @JvmName("setAttackTime")
      set(value) {
        _builder.setAttackTime(value)
      }
    fun clearAttackTime() {
      _builder.clearAttackTime()
    }

    var releaseTime: kotlin.Float
      @JvmName("getReleaseTime")
      get() = _builder.getReleaseTime()
      @JvmName("setReleaseTime")
      set(value) {
        _builder.setReleaseTime(value)
      }
    fun clearReleaseTime() {
      _builder.clearReleaseTime()
    }

    /**
     * <pre>
     * Post-gain (makeup)
     * </pre>
     */
    var makeupGain: kotlin.Float
      @JvmName("getMakeupGain")
      get() = _builder.getMakeupGain()
      @JvmName("setMakeupGain")
      set(value) {
        _builder.setMakeupGain(value)
      }
    /**
     * <pre>
     * Post-gain (makeup)
     * </pre>
     */
    fun clearMakeupGain() {
      _builder.clearMakeupGain()
    }

    /**
     * <pre>
     * Compression mode / topology
     * </pre>
     */
    var mode: io.mimi.proto.v1.MimiProto.CompressorMode
      /**
       * mode goes through the CompressorMode enum, while setModeValue and modeValue work with the
       * raw number. This lets a number the enum does not define be stored and read back.
       */
      @JvmName("getMode")
      get() = _builder.getMode()
      @JvmName("setMode")
      set(value) {
        _builder.setMode(value)
      }
    /**
     * <pre>
     * Compression mode / topology
     * </pre>
     */
    @kotlin.jvm.JvmName("setModeValue")
    fun setModeValue(value: kotlin.Int) {
        _builder.setModeValue(value)
      }
    /**
     * <pre>
     * Compression mode / topology
     * </pre>
     */
    val modeValue: kotlin.Int
      @JvmName("getModeValue")
      get() = _builder.getModeValue()
    /**
     * <pre>
     * Compression mode / topology
     * </pre>
     */
    fun clearMode() {
      _builder.clearMode()
    }
  }
}
