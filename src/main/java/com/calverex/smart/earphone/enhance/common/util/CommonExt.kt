/*
 * Average speed in KB/s, rounded: 2048 bytes in 500 ms gives "4", and zero time gives "0".
 */
package com.calverex.smart.earphone.enhance.common.util

import kotlin.math.roundToInt

fun calculateAvgSpeed(fileSize: Long, time: Long): String {
    if (time == 0L) return "0"
    return (fileSize.toDouble() / 1024 / (time.toDouble() / 1000)).roundToInt().toString()
}
