/*
 * Formats chart values with formatMoneyTwoDecimals and returns an empty string for zero or
 * negative values, so those points get no label.
 */
package com.ralbenia.intelligent.utils

import com.base.module_common.extension.formatMoneyTwoDecimals
import com.github.mikephil.charting.formatter.ValueFormatter

class ReceptaclesDataFormatter : ValueFormatter() {

    // 覆写 getFormattedValue 方法
    override fun getFormattedValue(value: Float): String {
        return formatValue(value)
    }

    // 抽取的私有方法
    private fun formatValue(value: Float): String {
        val valueD = value.toDouble()
        var valueD2 = valueD.formatMoneyTwoDecimals()
        if (valueD <= 0) {
            valueD2 = ""
        }

        return valueD2
    }
}
