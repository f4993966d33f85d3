package dev.lorberia.kotlin.math

import kotlin.math.abs

/**
 * Packs a reduced fraction into one Long: numerator in the high 32 bits, denominator in the low
 * 32.
 */
@JvmInline
value class Rational(val e: Long) : Comparable<Rational> {

    companion object {
        // NaN
        val g = a(numerator = 0, denominator = 0)

        // Positive infinity
        val h = a(numerator = 1, denominator = 0)

        // Negative infinity
        val i = a(numerator = -1, denominator = 0)

        // Zero
        val j = a(numerator = 0, denominator = 1)
    }

    // Denominator, stored in the low 32 bits
    fun e(): Int {
        return (e and 0xFFFFFFFF).toInt()
    }

    // Numerator, stored in the high 32 bits
    fun f(): Int {
        // ushr then toInt keeps the numerator's sign, since only the high 32 bits survive.
        return (e ushr 32).toInt()
    }

    // Sign of the numerator
    fun g(): Int {
        // Zero counts as positive here.
        return if (f() < 0) -1 else 1
    }

    // Positive or negative infinity
    fun i(): Boolean {
        return f() != 0 && e() == 0
    }

    // NaN
    fun j(): Boolean {
        // NaN is 0/0, so the whole packed value is 0.
        return e == 0L
    }

    // Zero
    fun k(): Boolean {
        return f() == 0 && e() != 0
    }

    override fun compareTo(other: Rational): Int {
        // Values are canonical, so equal bits mean equal values. NaN also compares equal to NaN.
        if (e == other.e) return 0
        // NaN sorts above every other value.
        if (j()) return 1
        if (other.j()) return -1
        if (i() && other.i()) {
            return if (g() > other.g()) 1 else -1
        }
        // Cross-multiplying in Long avoids Int overflow, and non-negative denominators keep the
        // direction. +Inf vs 3/4: 1*4 > 3*0 gives 1.
        return if (f().toLong() * other.e() > other.f().toLong() * e()) 1 else -1
    }

    override fun toString(): String {
        return if (j()) {
            "NaN"
        } else if (i()) {
            (if (g() > 0) "+" else "-") + "Infinity"
        } else if (k()) {
            (if (g() >= 0) "" else "-") + "0"
        } else if (e() == 1) {
            "${f()}"
        } else {
            "${f()}" + "/" + "${e()}"
        }
    }
}

internal fun a(numerator: Int, denominator: Int): Rational {
    return Rational(c(numerator, denominator))
}

internal fun b(a: Int, b: Int): Int {
    var a0 = a
    var b0 = b
    // Euclid's algorithm. abs is needed because % keeps the dividend's sign.
    while (b0 != 0) {
        val c = a0
        a0 = b0
        b0 = c % b0
    }
    return abs(a0)
}

internal fun c(numerator: Int, denominator: Int): Long {
    var n = numerator
    var d = denominator

    // The sign moves onto the numerator so the denominator is non-negative.
    if (d < 0) {
        n = -n
        d = -d
    }

    // Reduce
    if (d == 0) { // Canonicalize NaN, +Inf, -Inf
        n = if (n > 0) 1 else if (n < 0) -1 else 0
    } else if (n == 0) { // Canonicalize 0
        d = 1
    } else {
        // Example: 6/-4 becomes -6/4, gcd 2, then -3/2.
        val gcd = b(n, d)
        n /= gcd
        d /= gcd
    }

    // With d non-negative, toLong adds no sign bits that would spill into the numerator half.
    return (n.toLong() shl 32) or d.toLong()
}
