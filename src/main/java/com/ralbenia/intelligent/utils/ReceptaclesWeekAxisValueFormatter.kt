/*
 * Maps a chart x index to a weekday label string, rotated by today's day of week from DateUtil.
 */
package com.ralbenia.intelligent.utils

import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateUtil
import com.ralbenia.intelligent.R
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class ReceptaclesWeekAxisValueFormatter : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        var v = value.toInt()
        // Shifts by 7 minus today's day number and adds 7 to results that are not positive. With
        // getDayOfWeek 3, index 5 becomes 1 and index 2 becomes -2+7=5. Results outside 1..7 get
        // an empty label.
        v -= (7 - DateUtil.getDayOfWeek())
        if (v <= 0) {
            v += 7
        }
        return when (v) {
            1 -> ContextCompatUtils.getString2(R.string.chart_7)!!
            2 -> ContextCompatUtils.getString2(R.string.chart_1)!!
            3 -> ContextCompatUtils.getString2(R.string.chart_2)!!
            4 -> ContextCompatUtils.getString2(R.string.chart_3)!!
            5 -> ContextCompatUtils.getString2(R.string.chart_4)!!
            6 -> ContextCompatUtils.getString2(R.string.chart_5)!!
            7 -> ContextCompatUtils.getString2(R.string.chart_6)!!
            else -> ""
        }
    }
}
