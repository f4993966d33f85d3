/*
 * Packs a fraction into one Long: pack moves a negative denominator's sign onto the numerator,
 * reduces by the gcd, and puts the numerator in the high 32 bits and the denominator in the low
 * 32, so equal values get equal bits. The companion constants and rational all go through pack;
 * the accessors read the halves back, and compareTo and toString branch on the NaN, infinity and
 * zero forms it yields.
 */
package dev.lorberia.kotlin.math

import kotlin.math.abs

@JvmInline
value class Rational(val bits: Long) : Comparable<Rational> {

    companion object {
        // NaN
        val NaN = rational(numerator = 0, denominator = 0)

        // Positive infinity
        val POSITIVE_INFINITY = rational(numerator = 1, denominator = 0)

        // Negative infinity
        val NEGATIVE_INFINITY = rational(numerator = -1, denominator = 0)

        // Zero
        val ZERO = rational(numerator = 0, denominator = 1)
    }

    // Denominator, stored in the low 32 bits
    fun denominator(): Int {
        return (bits and 0xFFFFFFFF).toInt()
    }

    // Numerator, stored in the high 32 bits
    fun numerator(): Int {
        // ushr followed by toInt keeps the numerator's sign: for -1/2 the high half is all ones,
        // which gives -1.
        return (bits ushr 32).toInt()
    }

    // Sign of the numerator
    fun sign(): Int {
        return if (numerator() < 0) -1 else 1
    }

    // Positive or negative infinity
    fun isInfinite(): Boolean {
        return numerator() != 0 && denominator() == 0
    }

    // NaN
    fun isNaN(): Boolean {
        return bits == 0L
    }

    // Zero
    fun isZero(): Boolean {
        return numerator() == 0 && denominator() != 0
    }

    override fun compareTo(other: Rational): Int {
        if (bits == other.bits) return 0
        // NaN has all-zero bits and sorts above every other value, +Infinity included.
        if (isNaN()) return 1
        if (other.isNaN()) return -1
        if (isInfinite() && other.isInfinite()) {
            return if (sign() > other.sign()) 1 else -1
        }
        // Cross-multiplying in Long avoids Int overflow and also orders infinities against finite
        // values: +Infinity against 3/1 gives 1·1 > 3·0, so the result is 1.
        return if (numerator().toLong() * other.denominator() > other.numerator().toLong() * denominator()) 1 else -1
    }

    override fun toString(): String {
        return if (isNaN()) {
            "NaN"
        } else if (isInfinite()) {
            (if (sign() > 0) "+" else "-") + "Infinity"
        } else if (isZero()) {
            (if (sign() >= 0) "" else "-") + "0"
        } else if (denominator() == 1) {
            "${numerator()}"
        } else {
            "${numerator()}" + "/" + "${denominator()}"
        }
    }
}

internal fun rational(numerator: Int, denominator: Int): Rational {
    return Rational(pack(numerator, denominator))
}

internal fun gcd(a: Int, b: Int): Int {
    var a0 = a
    var b0 = b
    while (b0 != 0) {
        val c = a0
        a0 = b0
        b0 = c % b0
    }
    // Remainders can leave a negative value, so abs is needed: gcd(-2, 4) ends at -2 and returns
    // 2.
    return abs(a0)
}

internal fun pack(numerator: Int, denominator: Int): Long {
    var n = numerator
    var d = denominator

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
        val gcd = gcd(n, d)
        n /= gcd
        d /= gcd
    }

    return (n.toLong() shl 32) or d.toLong()
}
