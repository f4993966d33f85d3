/*
 * Wraps a Request builder for block-style building. type can be set as an enum constant or as its
 * raw number through typeValue, and data holds a nested RequestData message with presence
 * tracking. Each property forwards to the one builder that _build finishes.
 */
package io.mimi.proto.v1

public object RequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.Request.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.Request.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.Request = _builder.build()

    public var type: io.mimi.proto.v1.MimiProto.RequestType
      @JvmName("getType")
      get() = _builder.getType()
      @JvmName("setType")
      set(value) {
        _builder.setType(value)
      }
    /**
     * Shares the field behind type, so assigning either one changes what the other reads. This
     * form can store a number that has no matching RequestType constant.
     */
    public var typeValue: kotlin.Int
      @JvmName("getTypeValue")
      get() = _builder.getTypeValue()
      @JvmName("setTypeValue")
      set(value) {
        _builder.setTypeValue(value)
      }
    public fun clearType() {
      _builder.clearType()
    }

    public var data: io.mimi.proto.v1.MimiProto.RequestData
      @JvmName("getData")
      get() = _builder.getData()
      @JvmName("setData")
      set(value) {
        _builder.setData(value)
      }
    public fun clearData() {
      _builder.clearData()
    }
    /**
     * @return Whether the data field is set.
     */
    public fun hasData(): kotlin.Boolean {
      return _builder.hasData()
    }
  }
}
