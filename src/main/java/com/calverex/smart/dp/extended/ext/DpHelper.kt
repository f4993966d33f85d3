/*
 * Converts raw dp numbers to display values through a key-point table, tells dp codes apart by
 * their prefix, and logs under a single tag. calculateTemp walks the key points in list order and
 * uses the first one above dp with the one before it, so it relies on the list being sorted
 * ascending by originalValue. Every prefix check returns false for a null code.
 */
package com.calverex.smart.dp.extended.ext

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.dp.extended.bean.DpKeyPoint

/**
 * Maps a raw dp value to its display value by linear interpolation between the key points.
 */
fun calculateTemp(dp: Double, keyPoints: List<DpKeyPoint>): Double {
    val count = keyPoints.size
    var temp: DpKeyPoint
    // Index of the first key point whose originalValue is greater than dp; it stays -1 if none is.
    var indexBig = -1
    for (index in 0 until count) {
        temp = keyPoints[index]
        if (temp.originalValue == dp) {
            return temp.displayValue
        } else if (temp.originalValue > dp) {
            if (indexBig == -1) {
                indexBig = index
            }
        }
    }
    // A dp above every key point, or an empty list, reaches this throw.
    if (indexBig == -1) {
        throw IllegalStateException("unable to find index in config for value:$dp")
    }
    if (indexBig == 0) {
        // A dp below every key point takes the display value of the lowest key point.
        return keyPoints[0].displayValue
    }
    val hight = keyPoints[indexBig]
    val low = keyPoints[indexBig - 1]
    // Example: with key points 0→2700 and 100→6500, a dp of 50 gives 50 * 3800 / 100 + 2700 =
    // 4600.
    return ((dp - low.originalValue) * (hight.displayValue - low.displayValue) / (hight.originalValue - low.originalValue)) + low.displayValue
}

fun String?.isBrightDp(): Boolean {
    return this?.startsWith("bright_value") ?: false
}

fun String?.isColorTempDp(): Boolean {
    return this?.startsWith("temp_value") ?: false
}

fun String?.isColorfulLightDp(): Boolean {
    return this?.startsWith("colour_data") ?: false
}

fun String?.isMatterColorTempDp(): Boolean {
    return this?.startsWith("color_temp_control") ?: false
}

fun String?.isMatterStrategyCode(): Boolean {
    return this?.startsWith("zm_matter") ?: false
}

fun logExtended(msg: String) {
    L.i("dp_extended", msg)
}
