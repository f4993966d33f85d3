/*
 * Hex string helpers: checkHexLength throws for odd-length strings, and toHexString writes each
 * byte as two uppercase hex digits.
 */
package com.base.module_common.util

import java.util.Locale

fun String.checkHexLength() {
    if (length % 2 != 0) {
        throw IllegalArgumentException("The value of \"hex\".length is out of range. It must be an even number")
    }
}

fun ByteArray.toHexString(hasSpace: Boolean = false): String {
    return this.joinToString(separator = "") {
        // Masking keeps negative bytes positive, so -1 becomes "FF"; with hasSpace a space follows
        // every byte, including the last.
        val v = it.toInt() and 0xFF
        Integer.toHexString(v).padStart(2, '0').uppercase(Locale.getDefault()) + if (hasSpace) " " else ""
    }
}
