/*
 * Entry points for ResponseData's Dsl, building from an empty builder or from a copy of an
 * existing message, plus nullable views of both message fields.
 */
@file:JvmName("ResponseDataKtKt")

package io.mimi.proto.v1

@kotlin.jvm.JvmName("_initializeresponseData")
@kotlin.jvm.JvmSynthetic
public inline fun responseData(block: io.mimi.proto.v1.ResponseDataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.ResponseData =
  io.mimi.proto.v1.ResponseDataKt.Dsl._create(io.mimi.proto.v1.MimiProto.ResponseData.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.ResponseData.copy(block: io.mimi.proto.v1.ResponseDataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.ResponseData =
  io.mimi.proto.v1.ResponseDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Null when state is unset. metadataOrNull below follows the same has-then-get check.
 */
public val io.mimi.proto.v1.MimiProto.ResponseDataOrBuilder.stateOrNull: io.mimi.proto.v1.MimiProto.State?
  get() = if (hasState()) getState() else null
public val io.mimi.proto.v1.MimiProto.ResponseDataOrBuilder.metadataOrNull: io.mimi.proto.v1.MimiProto.Metadata?
  get() = if (hasMetadata()) getMetadata() else null
