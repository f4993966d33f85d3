/*
 * Gets the system WifiManager from the application context when constructed. A caller then
 * registers a WifiReceiver for scan-result broadcasts, triggers scans and later unregisters it.
 * Results reach the callback only for broadcasts that arrive after registerReceiver has run.
 */
package com.base.module_common.manager.wifi

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.net.wifi.WifiManager
import com.base.baseus.base.application.BaseApplication
import com.orhanobut.logger.Logger

//开启wifi扫描，并监听扫描的结果
@SuppressLint("StaticFieldLeak")
class WifiScanManager {

    var wifiManager: WifiManager?
    var receiver: WifiReceiver? = null

    init {
        val context = BaseApplication.appContext
        wifiManager = context?.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    fun registerReceiver(context: Context, wifiResultsCallBack: WifiResultsCallBack) {
        // Each call replaces the stored receiver, and no receiver is created or registered while
        // wifiManager is null.
        receiver = wifiManager?.let { WifiReceiver(it, wifiResultsCallBack) }
        receiver?.also {
            context.registerReceiver(
                it,
                IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            )
        }
    }

    fun startScan() {
        // A scan is only requested while Wi-Fi is enabled, and startScan's boolean result is only
        // logged, not returned.
        if (wifiManager?.isWifiEnabled == true) {
            val scanning = wifiManager?.startScan()
            Logger.d("wifi scan sate = $scanning")
        }
    }

    fun unregisterReceiver(context: Context) {
        // Removes whichever receiver the most recent registerReceiver call stored.
        context.unregisterReceiver(receiver)
    }
}
