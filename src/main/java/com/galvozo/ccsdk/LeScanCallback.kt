/*
 * Forwards BLE scan results to the scanner's listener. On failure it clears the scanning flag and
 * stops the scan under the scanner's lock, then reports the error code.
 */
package com.galvozo.ccsdk

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

class LeScanCallback(private val scanner: BleScanner) : ScanCallback() {
    override fun onScanFailed(errorCode: Int) {
        AgentLog.verbose("BluetoothLeScanner", "onScanFailed: $errorCode")
        synchronized(scanner) {
            scanner.scanning = false
            scanner.scanner.stopScan(this)
            scanner.listener?.onScanFailed(errorCode)
        }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        scanner.listener?.onScanResult(result)
    }
}
