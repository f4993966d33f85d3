package io.mimi.proto.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object BeamformerKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: MimiProto.Beamformer.Builder
  ) {
    public companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: MimiProto.Beamformer.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): MimiProto.Beamformer = _builder.build()

    /**
     * <pre>
     * Indicates if beamformer should be enabled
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
     * Indicates if beamformer should be enabled
     * </pre>
     *
     * Use the `clearIsEnabled` method to clear the field.
     */
    public fun clearIsEnabled() {
      // Clearing returns the field to unset, so hasIsEnabled() becomes false and the getter yields
      // false.
      _builder.clearIsEnabled()
    }
    /**
     * <pre>
     * Distance between microphones in mm
     * </pre>
     *
     * Use the `clearMicDistanceMm` method to clear the field.
     */
    public var micDistanceMm: kotlin.Float
      @JvmName("getMicDistanceMm")
      get() = _builder.micDistanceMm
      @JvmName("setMicDistanceMm")
      set(value) {
        _builder.setMicDistanceMm(value)
      }
    /**
     * <pre>
     * Distance between microphones in mm
     * </pre>
     *
     * Use the `clearMicDistanceMm` method to clear the field.
     */
    public fun clearMicDistanceMm() {
      _builder.clearMicDistanceMm()
    }
    /**
     * <pre>
     * Enable frequency compensation
     * </pre>
     *
     * Use the `clearFreqComp` method to clear the field.
     */
    public var freqComp: kotlin.Boolean
      @JvmName("getFreqComp")
      get() = _builder.freqComp
      @JvmName("setFreqComp")
      set(value) {
        _builder.setFreqComp(value)
      }
    /**
     * <pre>
     * Enable frequency compensation
     * </pre>
     *
     * Use the `clearFreqComp` method to clear the field.
     */
    public fun clearFreqComp() {
      _builder.clearFreqComp()
    }
    /**
     * <pre>
     * Indicates if beamformer should be enabled
     * </pre>
     */
    public fun hasIsEnabled(): kotlin.Boolean {
      // has* tells an explicit false or 0 apart from a field never set; the getters alone cannot.
      return _builder.hasIsEnabled()
    }
    /**
     * <pre>
     * Distance between microphones in mm
     * </pre>
     */
    public fun hasMicDistanceMm(): kotlin.Boolean {
      return _builder.hasMicDistanceMm()
    }
    /**
     * <pre>
     * Enable frequency compensation
     * </pre>
     */
    public fun hasFreqComp(): kotlin.Boolean {
      return _builder.hasFreqComp()
    }
  }
}
