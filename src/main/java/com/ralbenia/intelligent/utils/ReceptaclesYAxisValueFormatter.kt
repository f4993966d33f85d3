/*
 * Labels y-axis values rounded to one decimal and leaves exactly zero unlabeled.
 */
package com.ralbenia.intelligent.utils

import com.base.module_common.extension.roundToOneDecimal
import com.github.mikephil.charting.formatter.ValueFormatter

class ReceptaclesYAxisValueFormatter : ValueFormatter() {

    // 覆写 getFormattedValue 方法
    override fun getFormattedValue(value: Float): String {
        // Only exact 0f is blanked, so negative values still get a label.
        if (value==0f){
            return ""
        }
        return value.toDouble().roundToOneDecimal().toString()
    }
}
