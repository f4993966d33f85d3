/*
 * Lists component names in three sets of four: XYZW, RGBA and STPQ.
 */
package dev.lorberia.kotlin.math

enum class VectorComponent {
    X, Y, Z, W,
    R, G, B, A,
    S, T, P, Q
}
