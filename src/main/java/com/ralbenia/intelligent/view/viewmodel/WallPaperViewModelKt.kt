/*
 * Pads single-digit non-negative numbers with a zero: 7 gives "07", while 12 and -3 stay
 * unchanged.
 */
package com.ralbenia.intelligent.view.viewmodel

fun Int.formatTwoDigits(): String {
    return if (this < 0 || this >= 10) {
        toString()
    } else {
        "0$this"
    }
}
