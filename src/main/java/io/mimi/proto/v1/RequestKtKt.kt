/*
 * Entry points for Request's Dsl, which either create from an empty builder or copy an existing
 * Request before the block runs, plus dataOrNull.
 */
@file:JvmName("RequestKtKt")

package io.mimi.proto.v1

@kotlin.jvm.JvmName("_initializerequest")
@kotlin.jvm.JvmSynthetic
public inline fun request(block: io.mimi.proto.v1.RequestKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.Request =
  io.mimi.proto.v1.RequestKt.Dsl._create(io.mimi.proto.v1.MimiProto.Request.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.Request.copy(block: io.mimi.proto.v1.RequestKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.Request =
  io.mimi.proto.v1.RequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Null when data is unset, otherwise the stored RequestData, so callers need no separate hasData
 * check.
 */
public val io.mimi.proto.v1.MimiProto.RequestOrBuilder.dataOrNull: io.mimi.proto.v1.MimiProto.RequestData?
  get() = if (hasData()) getData() else null
