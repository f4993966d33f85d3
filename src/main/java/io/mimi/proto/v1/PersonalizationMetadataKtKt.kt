/*
 * Entry points for PersonalizationMetadata's Dsl. personalizationMetadata starts from an empty
 * builder, while copy starts from toBuilder of an existing message, so only the fields the block
 * assigns or clears differ from it. The receiver itself stays unchanged.
 */
@file:JvmName("PersonalizationMetadataKtKt")

package io.mimi.proto.v1

@kotlin.jvm.JvmName("_initializepersonalizationMetadata")
@kotlin.jvm.JvmSynthetic
public inline fun personalizationMetadata(block: io.mimi.proto.v1.PersonalizationMetadataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.PersonalizationMetadata =
  io.mimi.proto.v1.PersonalizationMetadataKt.Dsl._create(io.mimi.proto.v1.MimiProto.PersonalizationMetadata.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun io.mimi.proto.v1.MimiProto.PersonalizationMetadata.copy(block: io.mimi.proto.v1.PersonalizationMetadataKt.Dsl.() -> kotlin.Unit): io.mimi.proto.v1.MimiProto.PersonalizationMetadata =
  io.mimi.proto.v1.PersonalizationMetadataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
