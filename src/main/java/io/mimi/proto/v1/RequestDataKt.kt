/*
 * Wraps a RequestData builder so a block can set, clear or test its single state message field,
 * with every call going straight to the builder that _build turns into the result.
 */
package io.mimi.proto.v1

public object RequestDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.RequestData.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.RequestData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.RequestData = _builder.build()

    /**
     * Reading state while it is unset yields protobuf's default State instance, not null, so use
     * hasState or stateOrNull to tell the two cases apart.
     */
    public var state: io.mimi.proto.v1.MimiProto.State
      @JvmName("getState")
      get() = _builder.getState()
      @JvmName("setState")
      set(value) {
        _builder.setState(value)
      }
    public fun clearState() {
      _builder.clearState()
    }
    /**
     * @return Whether the state field is set.
     */
    public fun hasState(): kotlin.Boolean {
      return _builder.hasState()
    }
  }
}
