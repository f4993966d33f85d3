@file:kotlin.jvm.JvmName("StateKtKt")
@file:kotlin.jvm.JvmMultifileClass

package io.mimi.proto.v1

/**
 * Builds a `State` message with the DSL.
 */
@kotlin.jvm.JvmName("-initializestate")
public inline fun state(block: io.mimi.proto.v1.StateKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.State =
  io.mimi.proto.v1.StateKt.Dsl._create(io.mimi.proto.v1.MimiProto.State.newBuilder()).apply { block() }._build()
