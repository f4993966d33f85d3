/*
 * Wraps another comparator and breaks its ties by signalStrengthLevel, highest first.
 */
package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean

// Stronger signal first when the previous comparator ties
class SignalLevelComparator(
    private val thisComparator: Comparator<WifiScanBean>
) : Comparator<WifiScanBean> {

    override fun compare(o1: WifiScanBean, o2: WifiScanBean): Int {
        val result = thisComparator.compare(o1, o2)
        if (result != 0) return result
        // The arguments are swapped to sort in descending order. For levels 4 (o1) and 2 (o2),
        // 2.compareTo(4) = -1, so o1 comes first.
        return o2.signalStrengthLevel.compareTo(o1.signalStrengthLevel)
    }


}
