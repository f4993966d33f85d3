/*
 * Converts a refreshed Wi-Fi list into WiFiScanResult entries, one for each input item in the same
 * order, and hands them to the WifiRequestCallback. An empty input still produces an empty list,
 * and that list is delivered.
 */
package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.input.wifi.inter.WifiRequestCallback
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.sdk.bean.WiFiScanResult

internal class FetchDeviceSsidListByRefreshCallback(
    private val callback: WifiRequestCallback,
) : (MutableList<ThingActiveWifiInfoBean>) -> Unit {

    override fun invoke(value: MutableList<ThingActiveWifiInfoBean>) {
        i("fetchDeviceSsidListByRefresh update $value")
        val result = mutableListOf<WiFiScanResult>()
        value.forEach {
            // ssid fills both the second and third constructor arguments. The two middle numbers
            // are fixed at 1 for every entry.
            result.add(
                WiFiScanResult(
                    it.sec,
                    it.ssid,
                    it.ssid,
                    1,
                    1,
                    it.rssi
                )
            )
        }
        callback.onRequestCallback(result)
    }
}
