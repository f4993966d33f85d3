/*
 * Turns chart axis values 0 to 6 into the matching entries of the weekUnit string array, for use
 * as an MPAndroidChart value formatter.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import com.ralbenia.intelligent.R
import com.github.mikephil.charting.formatter.ValueFormatter

class WeekFormatter(context: Context) : ValueFormatter() {
    private val context: Context = context

    override fun getFormattedValue(value: Float): String? {
        return formatWeek(value)
    }

    /**
     * 格式化
     */
    fun formatWeek(value: Float): String {
        val weekUnit: Array<String> = context.resources.getStringArray(R.array.weekUnit)
        // Matching is exact, so any other value, such as 7 or 2.5, gives an empty label.
        return when (value) {
            0f -> weekUnit[0]
            1f -> weekUnit[1]
            2f -> weekUnit[2]
            3f -> weekUnit[3]
            4f -> weekUnit[4]
            5f -> weekUnit[5]
            6f -> weekUnit[6]
            else -> ""
        }
    }
}
