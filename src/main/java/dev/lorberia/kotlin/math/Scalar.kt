package dev.lorberia.kotlin.math

// 1.0 in half precision
val HALF_ONE = Half(0x3C00u)

// 2.0 in half precision
val HALF_TWO = Half(0x4000u)

/**
 * A half-precision (16-bit) float, kept as its raw bits.
 */
@JvmInline
value class Half(val v: UShort)
