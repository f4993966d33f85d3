/*
 * Joins the phone to a given Wi-Fi network. start stores the ssid, password and callback,
 * registers the shared scan listener, starts a scan and arms a 55-second timeout. A scan result is
 * searched for the exact ssid, and a match is handed to WifiConnectHelper.startConnectWifi, which
 * reports the gateway IP on success. The scan-error path, the empty-result and no-match paths,
 * both connect outcomes and the timeout each end in releaseScan, which cancels the timeout and
 * tears down scanning. The timeout also calls releaseWifi first.
 */
package com.calverex.smart.earphone.enhance.note.transfer.ap

import android.app.Application
import android.content.Context
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build
import com.calverex.smart.android.common.connecthelper.WifiConnectHelper
import com.calverex.smart.android.common.scanhelper.SmartWifiScanManager
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.callback.INetWorkCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.utils.WifiUtils
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.api.IThingDataCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WifiConnector2 {
    private val context: Application by lazy { MicroContext.getApplication() }
    /**
     * These lateinit fields are set only in start, so any callback that fires before start has run
     * would throw.
     */
    private lateinit var resultCallback:IThingResultCallback<String>
    private lateinit var ssid:String
    private lateinit var pwd:String
    private var timeoutJob: Job? = null

    /**
     * A single listener instance is kept so that releaseScan removes the same object that start
     * added.
     */
    private val callback = object : IThingDataCallback<List<WifiScanBean>?> {
            override fun onSuccess(scanResults: List<WifiScanBean>?) {
                L.i(TAG, "Scan result : ${scanResults?.size}")
                handleScanResult(scanResults)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                resultCallback.onError(errorCode, errorMessage)
                releaseScan()
            }

        }

    /**
     * Reports failures with code "101" unless another code is passed in.
     */
    private fun errorInput(errorCode: String = "101", errorMsg: String){
        L.e(TAG, errorMsg)
        resultCallback.onError(errorCode, errorMsg)
    }

    private fun handleScanResult(scanResults: List<WifiScanBean>?) {
        if (scanResults.isNullOrEmpty()) {
            errorInput(errorMsg = "handleScanResult empty")
            releaseScan()
            return
        }
        // The comparison is an exact string equality on ssid, and the first matching entry wins.
        val scanInfo = scanResults.firstOrNull {
            it.ssid == ssid
        }
        if (null == scanInfo) {
            errorInput(errorMsg = "handleScanResult no match scanInfo, ssid:${ssid}")
            releaseScan()
            return
        }

        WifiConnectHelper.getInstance().startConnectWifi(context, ssid, pwd, object : INetWorkCallback {
            override fun onAvailable(network: Network?) {
                L.d(TAG, "startConnectWifi onAvailable")
                // The success value is the gateway IP address from WifiUtils, not the SSID.
                resultCallback.onSuccess(WifiUtils.getGatewayIpAddress(context))
                releaseScan()
            }

            override fun onUnavailable() {
                errorInput(errorMsg = "startConnectWifi onUnavailable, ssid:${ssid}")
                releaseScan()
            }
        })
    }

    private fun startConnectTimeoutJob() {
        // Each call launches in a new Default-dispatcher scope. releaseScan cancels the job on
        // every success or failure path, so the timeout cannot report after a result.
        timeoutJob = CoroutineScope(Dispatchers.Default).launch {
            delay(55_000L)
            // Drops any half-made connection before the timeout error is reported.
            releaseWifi()
            errorInput(errorMsg = "startConnectTimeout , ssid:${ssid}")
            releaseScan()
        }
    }

    fun releaseScan() {
        timeoutJob?.cancel()

        SmartWifiScanManager.removeWifiScanListener(callback)
        SmartWifiScanManager.stopScan()
        SmartWifiScanManager.clearWifiCache()
    }

    fun releaseWifi() {
        WifiConnectHelper.getInstance().releaseWifi()
        // Below Android Q, the code also disconnects through WifiManager. On Q and above, only the
        // helper's release runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiManager.disconnect()
        }
    }

     fun start(ssid: String,
                        pwd: String,
                        resultCallback:IThingResultCallback<String>){
        this.ssid = ssid
         this.pwd = pwd
         this.resultCallback = resultCallback

        // The listener is registered before scanning starts.
        SmartWifiScanManager.addWifiScanListener(callback)
        SmartWifiScanManager.startScan(context)

        startConnectTimeoutJob()
    }

    companion object {
        private const val TAG = "AIBUDS_COMMON_WifiConnector2"
    }
}
