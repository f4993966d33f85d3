/*
 * A Kotlin builder DSL for the BeamformerMetadata protobuf message. Dsl wraps a message Builder,
 * its single property reads and writes that builder's engineVersion field directly, and _build
 * turns the builder into an immutable message. A Dsl can be made only through _create, which the
 * top-level builder functions call.
 */
package io.mimi.proto.v1

object BeamformerMetadataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: io.mimi.proto.v1.MimiProto.BeamformerMetadata.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: io.mimi.proto.v1.MimiProto.BeamformerMetadata.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): io.mimi.proto.v1.MimiProto.BeamformerMetadata = _builder.build()

    var engineVersion: kotlin.String
      @JvmName("getEngineVersion")
      get() = _builder.getEngineVersion()
      @JvmName("setEngineVersion")
      set(value) {
        _builder.setEngineVersion(value)
      }
    fun clearEngineVersion() {
      _builder.clearEngineVersion()
    }
  }
}
