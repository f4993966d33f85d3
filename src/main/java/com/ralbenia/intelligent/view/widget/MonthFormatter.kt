/*
 * Turns chart axis values into month labels from the monthUnit string array. With six or more
 * month entries, the value indexes monthData and that entry's month number picks the label.
 * Otherwise, the value indexes the array directly.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import com.valvodex.model.control.EF8MonthData
import com.ralbenia.intelligent.R
import com.github.mikephil.charting.formatter.ValueFormatter

class MonthFormatter(): ValueFormatter() {

    constructor(context: Context, monthData: List<EF8MonthData>? = null) : this() {
        this.context = context
        this.monthData = monthData
    }

    /**
     * This is set only by the secondary constructor. Formatting after using the no-argument
     * constructor throws unless it is assigned first.
     */
    lateinit var context: Context
    var monthData: List<EF8MonthData>?=null
    override fun getFormattedValue(value: Float): String? {
        return formatMonth(value)
    }

    private fun formatMonth(value: Float): String? {
        return if (monthData != null){
            if (!monthData.isNullOrEmpty() && monthData!!.size >= 6){
                // monthTimeSimple is a 1-based month that defaults to "1". For example, value 2
                // whose entry holds "11" gives monthUnit[10].
                context.resources.getStringArray(R.array.monthUnit)[(monthData!![value.toInt()].monthTimeSimple?:"1").toInt()-1]
            }else{
                context.resources.getStringArray(R.array.monthUnit)[value.toInt()]
            }
        }else{
            context.resources.getStringArray(R.array.monthUnit)[value.toInt()]
        }
    }
}
