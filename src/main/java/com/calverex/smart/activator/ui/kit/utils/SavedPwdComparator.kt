/*
 * Wraps another comparator and breaks its ties with a map of saved-password flags keyed by trimmed
 * SSID.
 */
package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean

// Networks with a saved password come first when the previous comparator ties
class SavedPwdComparator(
    private val thisComparator: Comparator<WifiScanBean>,
    private val hasSavedPwdCache: Map<String, Boolean>
) : Comparator<WifiScanBean> {

    override fun compare(o1: WifiScanBean, o2: WifiScanBean): Int {
        val result = thisComparator.compare(o1, o2)
        if (result != 0) return result
        // A null SSID is looked up under an empty key, and a missing entry counts as unsaved. A
        // saved o1 against an unsaved o2 gives false.compareTo(true) = -1, so o1 comes first.
        return hasSavedPwdCache[o2.ssid?.trim() ?: ""].let { it == true }
            .compareTo(hasSavedPwdCache[o1.ssid?.trim() ?: ""].let { it == true })
    }


}
