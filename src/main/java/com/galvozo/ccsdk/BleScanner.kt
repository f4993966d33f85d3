/*
 * Runs a time-limited BLE scan. startScan begins a balanced-mode scan with no filters and launches
 * a coroutine that, after scanTimeout milliseconds, calls stopScan(true). Both methods lock on the
 * scanner and check the scanning flag, so a repeated start or stop does nothing. stopScan cancels
 * the timer and tells the listener whether the timeout ended the scan.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanSettings
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BleScanner(context: Context) {

    val adapter: BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    val scanner: BluetoothLeScanner = adapter.bluetoothLeScanner
    val scanCallback = LeScanCallback(this)
    /**
     * Read by OtaTimeoutTask when it starts waiting; null falls back to 30000 ms.
     */
    var scanTimeout: Long? = 30000L
    var scanJob: Job? = null
    var scanning: Boolean = false

    internal var listener: CommandResponder? = null

    init {
        AgentLog.verbose("BluetoothLeScanner", "init")
    }

    fun startScan() {
        AgentLog.verbose("BluetoothLeScanner", "startScan")

        synchronized(this) {
            if (scanning) return

            // Clears any scan still registered with this callback before a new one is started with
            // it.
            scanner.stopScan(scanCallback)
            // Runs on Dispatchers.Default so the wait is off the caller's thread; the job is kept
            // so stopScan can cancel it.
            scanJob = CoroutineScope(Dispatchers.Default).launch {
                OtaTimeoutTask(this@BleScanner).run()
            }

            val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED).build()

            scanner.startScan(null, scanSettings, scanCallback)

            scanning = true

            listener?.let {
                AgentLog.debug("CCDeviceMonitor", "LeScanner started")
                it.resetInfo()
            }
            AgentLog.verbose("BluetoothLeScanner", "startScan: $scanning")
        }
    }

    fun stopScan(timeout: Boolean) {
        AgentLog.verbose("BluetoothLeScanner", "stopScan: $timeout")
        synchronized(this) {
            if (!scanning) return
            scanJob?.let {
                if (!it.isCancelled) it.cancel()
                scanJob = null
            }
            scanning = false

            // The platform stop is made only while the adapter is on; the flag and the listener
            // are updated either way.
            if (adapter.state == BluetoothAdapter.STATE_ON) {
                scanner.stopScan(scanCallback)
            }

            // OtaTimeoutTask passes true here.
            listener?.onScanStopped(timeout)

            AgentLog.verbose("BluetoothLeScanner", "startScan: $scanning")
        }
    }

    fun setListener(listener: CommandResponder?) {
        this.listener = listener
    }
}
