/*
 * Wraps a ResponseData builder so a block can set, clear or test its two message fields, state and
 * metadata. Each accessor forwards to the builder that _build turns into the result, and the two
 * fields are set and cleared independently.
 */
package io.mimi.proto.v1

public object ResponseDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.ResponseData.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.ResponseData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.ResponseData = _builder.build()

    public var state: io.mimi.proto.v1.MimiProto.State
      @JvmName("getState")
      get() = _builder.getState()
      @JvmName("setState")
      set(value) {
        _builder.setState(value)
      }
    /**
     * Clearing makes hasState return false again.
     */
    public fun clearState() {
      _builder.clearState()
    }
    /**
     * @return Whether the state field is set.
     */
    public fun hasState(): kotlin.Boolean {
      return _builder.hasState()
    }

    /**
     * Reading metadata while it is unset returns protobuf's default Metadata instance, not null.
     * hasMetadata, or metadataOrNull outside the Dsl, separates the two cases.
     */
    public var metadata: io.mimi.proto.v1.MimiProto.Metadata
      @JvmName("getMetadata")
      get() = _builder.getMetadata()
      @JvmName("setMetadata")
      set(value) {
        _builder.setMetadata(value)
      }
    public fun clearMetadata() {
      _builder.clearMetadata()
    }
    /**
     * @return Whether the metadata field is set.
     */
    public fun hasMetadata(): kotlin.Boolean {
      return _builder.hasMetadata()
    }
  }
}
