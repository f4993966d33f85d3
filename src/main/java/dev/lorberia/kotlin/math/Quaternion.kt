package dev.lorberia.kotlin.math

import kotlin.math.acos
import kotlin.math.sin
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
fun a(q: Quaternion, order: RotationsOrder = RotationsOrder.ZYX): Float3 {
    // Euler angles are taken from an intermediate conversion of q, using the same order.
    return a(g(q), order)
}

/**
 * Linearly interpolates between two quaternions.
 *
 * @param a The beginning quaternion
 * @param b The ending quaternion
 * @param t The position at which to interpolate
 */
fun c(a: Quaternion, b: Quaternion, t: Float): Quaternion {
    // No normalization, so the result is shorter than unit length between distinct unit inputs. t
    // outside [0, 1] extrapolates; t = 0.25 gives 0.75a + 0.25b.
    val t0: Float = 1.0f - t
    val a0 = a * t0
    val b0 = b * t
    return a0 + b0
}

/**
 * A variant of [c] that computes a linear interpolation, followed
 * by a normalization step.
 *
 * @param a The beginning quaternion
 * @param b The ending quaternion
 * @param t The position at which to interpolate
 */
fun d(a: Quaternion, b: Quaternion, t: Float): Quaternion {
    return e(c(a, b, t))
}

/**
 * Returns the specified quaternion normalized (length = 1).
 */
fun e(q: Quaternion): Quaternion {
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
 * @param dotThreshold The threshold at or above which [d] is used instead.
 */
fun f(a: Quaternion, b: Quaternion, t: Float, dotThreshold: Float = 0.9995f): Quaternion {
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
        return d(a, b0, t)
    }
}
