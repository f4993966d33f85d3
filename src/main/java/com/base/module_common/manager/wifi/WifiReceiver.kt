/*
 * Handles scan-results broadcasts. When the intent reports that results were updated, it reads the
 * WifiManager's current scan list and passes it to the callback only if that list is non-empty.
 */
package com.base.module_common.manager.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

class WifiReceiver(val wifiManager: WifiManager, val resultsCallBack: WifiResultsCallBack) :
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing extra counts as not updated, so nothing is forwarded for that
        // broadcast.
        val success = intent?.getBooleanExtra(
            WifiManager.EXTRA_RESULTS_UPDATED,
            false
        ) ?: false
        if (success) {
            //wifi列表的结果回调
            val scanResult = wifiManager.scanResults
            if (scanResult?.isNotEmpty() == true)
                resultsCallBack.onWifiResultsAvailable(scanResult)
        }
    }
}
