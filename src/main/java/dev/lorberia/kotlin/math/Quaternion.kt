package dev.lorberia.kotlin.math

import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.sin
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Converts the specified quaternion into Euler angles
 * using the specified rotations order.
 *
 * @param q The quaternion to convert to Euler angles
 * @param order The order of rotations to use
 *
 * @return A [Float3] holding the three Euler angles
 */
fun eulerAngles(q: Quaternion, order: RotationsOrder = RotationsOrder.ZYX): Float3 {
    // Euler angles are taken from an intermediate conversion of q, using the same order.
    return eulerAngles(rotation(q), order)
}

/**
 * Linearly interpolates between two quaternions.
 *
 * @param a The beginning quaternion
 * @param b The ending quaternion
 * @param t The position at which to interpolate
 */
fun lerp(a: Quaternion, b: Quaternion, t: Float): Quaternion {
    // No normalization, so the result is shorter than unit length between distinct unit inputs. t
    // outside [0, 1] extrapolates; t = 0.25 gives 0.75a + 0.25b.
    val t0: Float = 1.0f - t
    val a0 = a * t0
    val b0 = b * t
    return a0 + b0
}

/**
 * A variant of [lerp] that computes a linear interpolation, followed
 * by a normalization step.
 *
 * @param a The beginning quaternion
 * @param b The ending quaternion
 * @param t The position at which to interpolate
 */
fun nlerp(a: Quaternion, b: Quaternion, t: Float): Quaternion {
    return normalize(lerp(a, b, t))
}

/**
 * Returns the specified quaternion normalized (length = 1).
 */
fun normalize(q: Quaternion): Quaternion {
    // A zero quaternion gives an infinite invLen, so every component becomes NaN.
    val invLen = 1.0f / sqrt(q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w)
    return q * invLen
}

/**
 * Spherically interpolates between two quaternions.
 *
 * @param a The beginning quaternion
 * @param b The ending quaternion
 * @param t The position at which to interpolate
 * @param dotThreshold The threshold at or above which [nlerp] is used instead.
 */
fun slerp(a: Quaternion, b: Quaternion, t: Float, dotThreshold: Float = 0.9995f): Quaternion {
    var b0 = b

    var dot = a.x * b0.x + a.y * b0.y + a.z * b0.z + a.w * b0.w

    // q and -q are the same rotation. Flipping b makes the interpolation take the shorter arc.
    if (dot < 0.0f) {
        dot = -dot
        b0 = -b0
    }

    // Near-parallel inputs make sinTheta0 close to 0. Those fall back to normalized lerp rather
    // than dividing by a tiny value.
    if (dot < dotThreshold) {
        val theta0 = acos(dot)
        val theta = theta0 * t

        val sinTheta = sin(theta)
        val sinTheta0 = sin(theta0)
        val s0 = sin((1.0f - t) * theta0)
        val s1 = sinTheta

        // Weights are sin((1-t)θ0)/sinθ0 and sin(tθ0)/sinθ0. For θ0 = π/2 and t = 0.5 both are
        // about 0.707.
        return (a * s0) / sinTheta0 + (b0 * s1) / sinTheta0
    } else {
        return nlerp(a, b0, t)
    }
}

/**
 * A quaternion x·i + y·j + z·k + w; a unit quaternion stands for a rotation.
 */
data class Quaternion(val x: Float = 0.0f, val y: Float = 0.0f, val z: Float = 0.0f, val w: Float = 1.0f) {
    operator fun unaryMinus() = Quaternion(-x, -y, -z, -w)
    operator fun plus(q: Quaternion) = Quaternion(x + q.x, y + q.y, z + q.z, w + q.w)
    operator fun times(v: Float) = Quaternion(x * v, y * v, z * v, w * v)
    operator fun div(v: Float) = Quaternion(x / v, y / v, z / v, w / v)
}

/**
 * The order in which the three Euler rotations are applied. ZYX rotates about Z (yaw) first in
 * the product, then Y (pitch), then X (roll): R = Rz · Ry · Rx.
 */
enum class RotationsOrder {
    ZYX
}

/**
 * A 3×3 matrix, rows first: get(row, column).
 */
class Mat3(private val m: FloatArray) {
    operator fun get(row: Int, column: Int): Float = m[row * 3 + column]
}

/**
 * Returns the rotation matrix of the specified unit quaternion.
 */
fun rotation(q: Quaternion): Mat3 {
    val x = q.x
    val y = q.y
    val z = q.z
    val w = q.w
    return Mat3(
        floatArrayOf(
            1.0f - 2.0f * (y * y + z * z), 2.0f * (x * y - z * w), 2.0f * (x * z + y * w),
            2.0f * (x * y + z * w), 1.0f - 2.0f * (x * x + z * z), 2.0f * (y * z - x * w),
            2.0f * (x * z - y * w), 2.0f * (y * z + x * w), 1.0f - 2.0f * (x * x + y * y)
        )
    )
}

/**
 * Converts the specified rotation matrix into Euler angles, in radians, using the specified
 * rotations order. The result holds the angle about X in x, about Y in y and about Z in z.
 */
fun eulerAngles(m: Mat3, order: RotationsOrder = RotationsOrder.ZYX): Float3 {
    return when (order) {
        RotationsOrder.ZYX -> {
            // m[2, 0] is -sin(pitch); rounding may push it just past ±1, where asin gives NaN.
            val pitch = asin((-m[2, 0]).coerceIn(-1.0f, 1.0f))
            val roll = atan2(m[2, 1], m[2, 2])
            val yaw = atan2(m[1, 0], m[0, 0])
            Float3(roll, pitch, yaw)
        }
    }
}
