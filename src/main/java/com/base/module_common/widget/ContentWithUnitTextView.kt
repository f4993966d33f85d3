/*
 * Fills the view with a temperature rounded to one decimal: true keeps Celsius with ℃, false
 * converts to Fahrenheit with ℉ (37 gives 98.6), and null clears only the content.
 */
package com.base.module_common.widget

import kotlin.math.roundToInt

fun ContentWithUnitTextView.showTemperature(celsius: Float?, type: Boolean) {
    if (celsius == null) {
        tvContent = null
    } else {
        if (type) {
            val cel = (celsius * 10).roundToInt() / 10f
            tvContent = cel.toString()
            tvUnit = "℃"
        } else {
            val fehr = (celsius * 1.8F + 32) * 10
            val result = fehr.roundToInt() / 10f
            tvContent = result.toString()
            tvUnit = "℉"
        }
    }
}
