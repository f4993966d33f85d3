/*
 * Entry points for RequestData's Dsl, building either from an empty builder or from a copy of an
 * existing message, plus a nullable view of state.
 */
@file:JvmName("RequestDataKtKt")

package io.mimi.proto.v1

@kotlin.jvm.JvmName("_initializerequestData")
@kotlin.jvm.JvmSynthetic
public inline fun requestData(block: io.mimi.proto.v1.RequestDataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.RequestData =
  io.mimi.proto.v1.RequestDataKt.Dsl._create(io.mimi.proto.v1.MimiProto.RequestData.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.RequestData.copy(block: io.mimi.proto.v1.RequestDataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.RequestData =
  io.mimi.proto.v1.RequestDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null when state is unset, where getState alone would hand back a default instance.
 */
public val io.mimi.proto.v1.MimiProto.RequestDataOrBuilder.stateOrNull: io.mimi.proto.v1.MimiProto.State?
  get() = if (hasState()) getState() else null
