/*
 * compressor builds a new Compressor from an empty builder. copy applies the block to this
 * message's toBuilder, so only the fields the block assigns or clears differ from the original.
 */
package io.mimi.proto.v1

@kotlin.jvm.JvmName("-initializecompressor")
inline fun compressor(block: io.mimi.proto.v1.CompressorKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.Compressor =
  io.mimi.proto.v1.CompressorKt.Dsl._create(io.mimi.proto.v1.MimiProto.Compressor.newBuilder()).apply { block() }._build()

@kotlin.jvm.JvmSynthetic
inline fun io.mimi.proto.v1.MimiProto.Compressor.copy(block: io.mimi.proto.v1.CompressorKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.Compressor =
  io.mimi.proto.v1.CompressorKt.Dsl._create(this.toBuilder()).apply { block() }._build()
