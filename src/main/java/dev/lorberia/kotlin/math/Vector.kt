package dev.lorberia.kotlin.math

import kotlin.math.sqrt

/**
 * Returns the specified vector normalized (length = 1).
 */
fun a(v: Float3): Float3 {
    // A zero vector gives an infinite invLen and NaN components.
    val invLen = 1.0f / sqrt(v.x * v.x + v.y * v.y + v.z * v.z)
    return v * invLen
}
