/*
 * Int helpers for formatting and display: zero-padded decimal, hex and binary text, dp and sp
 * scaling from the system display metrics, and clamping a nullable value.
 */
package unnamed

import android.content.res.Resources

fun Int.toPaddedDecimal(length: Int): String {
    return try {
        // With length 5, 42 becomes "00042"; if the format throws, the plain digits are returned.
        String.format("%0${length}d", this)
    } catch (e: Exception) {
        this.toString()
    }
}

fun Int.dpToPx(): Int {
    // Uses the system display metrics rather than an app Context and truncates, so 3 dp at density
    // 2.75 gives 8.
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}

fun Int.sp(): Float {
    return (this * Resources.getSystem().displayMetrics.scaledDensity)
}

fun Int.toBinaryChars(length: Int): CharArray {
    // Negative values give all 32 bits, so padding matters only for shorter values; 5 with length
    // 8 gives 00000101.
    val binaryString = Integer.toBinaryString(this)
    val binaryLength = binaryString.toCharArray().size
    val zeroPrefix = StringBuilder()
    if (binaryLength < length) {
        for (i in 0 until length - binaryLength) {
            zeroPrefix.append("0")
        }
    }
    return (zeroPrefix.toString() + binaryString).toCharArray()
}

fun Int?.coerceInRange(min: Int, max: Int): Int {
    // Null becomes min before clamping.
    val intValue = this ?: min
    return intValue.coerceIn(min, max)
}

fun Int.toPaddedHex(length: Int): String {
    // Hex digits are lowercase, so 255 with length 4 gives "00ff"; longer strings are not cut.
    val hexStr = Integer.toHexString(this)
    val builder = StringBuilder()
    if (hexStr.length < length) {
        for (i in 0 until length - hexStr.length) {
            builder.append("0")
        }
    }
    builder.append(hexStr)
    return builder.toString()
}

/** The function form of [Int.toBinaryChars]. */
@JvmName("toBinaryCharsOf")
fun toBinaryChars(value: Int, length: Int): CharArray = value.toBinaryChars(length)
