/*
 * Orders scan results by whether their SSID exactly equals the given string.
 */
package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean

// Puts the currently connected network first
class SsidMatchComparator(private val currentSsid: String) : Comparator<WifiScanBean> {
    override fun compare(o1: WifiScanBean, o2: WifiScanBean): Int {
        // The SSID is not trimmed here. All non-matching entries compare as 0.
        return (o2.ssid == currentSsid).compareTo(o1.ssid == currentSsid)
    }
}
