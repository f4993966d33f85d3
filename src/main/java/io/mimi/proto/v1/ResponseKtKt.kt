/*
 * Entry points for Response messages: response builds from an empty builder, and copy builds from
 * a builder seeded with this message's fields. dataOrNull returns null when data is unset, since
 * getData would return the default instance.
 */
@file:JvmName("ResponseKtKt")

package io.mimi.proto.v1

@kotlin.jvm.JvmName("-initializeresponse")
public inline fun response(block: io.mimi.proto.v1.ResponseKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.Response =
  io.mimi.proto.v1.ResponseKt.Dsl._create(io.mimi.proto.v1.MimiProto.Response.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.Response.copy(block: io.mimi.proto.v1.ResponseKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.Response =
  io.mimi.proto.v1.ResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
public val io.mimi.proto.v1.MimiProto.ResponseOrBuilder.dataOrNull: io.mimi.proto.v1.MimiProto.ResponseData?
  get() = if (hasData()) getData() else null
