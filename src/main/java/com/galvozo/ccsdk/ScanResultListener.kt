/*
 * Matches BLE scan results against the headset recorded in DeviceMonitor and reports the outcome
 * when the scan ends. onScanResult keeps the latest matching device and advertisement, then stops
 * the monitor or the scan. onScanStopped reports the kept result as found, or reports a timeout
 * when the stop carries true. The kept result is cleared in both cases.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.galvozo.cccomm.bluetooth.CCAdvInfo
import com.galvozo.cccomm.utils.DeviceChecker

internal class ScanResultListener(private val state: DeviceMonitor) : CommandResponder {
    private var pendingResult: Pair<BluetoothDevice, CCAdvInfo>? = null

    override fun onScanResult(result: ScanResult) {
        // 尚未确定耳机设备时忽略扫描结果
        if (state.connectedDevice == null) return

        // Null when no DeviceChecker listener is set, so nothing matches then.
        val parseAdvInfo = DeviceChecker.parseAdvInfo(result)
        if (parseAdvInfo != null) {
            AgentLog.verbose("CCDeviceMonitor", "advInfo: $parseAdvInfo")
            val address = state.connectedDevice!!.address
            // The advertised address is compared with the connected device's address ignoring
            // case; a later match replaces an earlier one.
            if (parseAdvInfo.address.compareTo(address, true) == 0) {
                pendingResult = Pair(result.device, parseAdvInfo)

                if (state.monitorJob != null) {
                    state.stopMonitor(false)
                } else {
                    // 如果没在监控扫描，那肯定是找连接用的，要停止
                    state.stopScan()
                }
            }
        }
    }

    override fun onScanStopped(callback: Boolean) {
        AgentLog.debug("CCDeviceMonitor", "LeScanner stopped: $callback")
        // true takes the timeout path: any kept result is dropped without being reported.
        if (callback) {
            AgentLog.verbose("CCDeviceMonitor", "resetInfo")
            pendingResult = null
            state.eventListener.scanCCDeviceTimedOut()
        } else {
            // When nothing was kept, the listener hears of neither a find nor a timeout.
            pendingResult?.run { state.eventListener.onCCDeviceFound(first, second) }
            AgentLog.verbose("CCDeviceMonitor", "resetInfo")
            pendingResult = null
        }
    }

    /** A new scan starts with no result kept from the last one. */
    override fun resetInfo() {
        pendingResult = null
    }

    /** A scan that could not start ends like one that timed out. */
    override fun onScanFailed(errorCode: Int) {
        AgentLog.debug("CCDeviceMonitor", "LeScanner failed: $errorCode")
        onScanStopped(true)
    }
}
