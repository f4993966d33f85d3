/*
 * Listener that WifiReceiver calls with each non-empty scan result list.
 */
package com.base.module_common.manager.wifi

import android.net.wifi.ScanResult

interface WifiResultsCallBack {

    //wifi扫描结果的回调
    fun onWifiResultsAvailable(scanResults: List<ScanResult>)
}
