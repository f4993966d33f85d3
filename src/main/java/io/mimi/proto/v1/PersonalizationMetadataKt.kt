/*
 * Wraps a PersonalizationMetadata builder in a Dsl whose properties read and write that builder
 * directly, so each assignment in a builder block shows up in the message _build returns.
 */
package io.mimi.proto.v1

public object PersonalizationMetadataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.PersonalizationMetadata.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.PersonalizationMetadata.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from the wrapped builder's current state, so later setter calls change the builder
     * but not a message already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.PersonalizationMetadata = _builder.build()

    public var purpose: kotlin.String
      @JvmName("getPurpose")
      get() = _builder.getPurpose()
      @JvmName("setPurpose")
      set(value) {
        _builder.setPurpose(value)
      }
    public fun clearPurpose() {
      _builder.clearPurpose()
    }

    public var techLevel: kotlin.Int
      @JvmName("getTechLevel")
      get() = _builder.getTechLevel()
      @JvmName("setTechLevel")
      set(value) {
        _builder.setTechLevel(value)
      }
    /**
     * Neither field has a has-method, so after a clear the value can't be told apart from one
     * never set.
     */
    public fun clearTechLevel() {
      _builder.clearTechLevel()
    }
  }
}
