package dev.lorberia.kotlin.math

import kotlin.math.sqrt

/**
 * Returns the specified vector normalized (length = 1).
 */
fun normalize(v: Float3): Float3 {
    // A zero vector gives an infinite invLen and NaN components.
    val invLen = 1.0f / sqrt(v.x * v.x + v.y * v.y + v.z * v.z)
    return v * invLen
}

/**
 * A vector of three floats.
 */
data class Float3(val x: Float = 0.0f, val y: Float = 0.0f, val z: Float = 0.0f) {
    operator fun times(v: Float) = Float3(x * v, y * v, z * v)
}
