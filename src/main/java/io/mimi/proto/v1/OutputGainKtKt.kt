/*
 * Builds an OutputGain message through its Dsl. A fresh or copied builder is wrapped, the caller's
 * block sets fields on it, and the builder is then built into the result.
 */
@file:JvmName("OutputGainKtKt")

package io.mimi.proto.v1

@kotlin.jvm.JvmName("_initializeoutputGain")
@kotlin.jvm.JvmSynthetic
public inline fun outputGain(block: io.mimi.proto.v1.OutputGainKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.OutputGain =
  io.mimi.proto.v1.OutputGainKt.Dsl._create(io.mimi.proto.v1.MimiProto.OutputGain.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.OutputGain.copy(block: io.mimi.proto.v1.OutputGainKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.OutputGain =
  io.mimi.proto.v1.OutputGainKt.Dsl._create(this.toBuilder()).apply { block() }._build()
