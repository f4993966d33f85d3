/*
 * Prefixes a zero to values below 10 and returns the result as a String, so 7 becomes "07"; values
 * of 10 or more come back as the unchanged Int.
 */
package com.ralbenia.intelligent.view.activity.charging_station

fun Int.padTwoDigits(): Any {
    return if (this < 10) {
        "0$this"
    } else {
        this
    }
}
