package io.mimi.sdk.core

/**
 * Does nothing: names a branch that deliberately has no effect.
 */
fun noOp() = Unit
