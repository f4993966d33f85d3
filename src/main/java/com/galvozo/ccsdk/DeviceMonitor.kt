/*
 * Coordinates headset discovery. A HeadsetObserver watches the phone's headset connections, and a
 * BLE scanner looks for headsets not in that list; both get listener objects built with this
 * monitor so they can report back into it. startMonitor marks monitoring, starts or re-checks the
 * observer and can schedule a DelayedStopMonitorTask. That task later calls stopMonitor(true),
 * which stops scan and observer and reports a timeout to the status listener. startMonitor and
 * stopMonitor lock on the instance because the delayed stop runs on Dispatchers.Default.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class DeviceMonitor(context: Context, eventListener: HeadsetDeviceMonitor) {
    val bluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    val connector = HeadsetObserver(
        context, DefaultScanFilter, HeadsetActivationListener(this)
    ) // 设备连接成功或者受监听的耳机可识别设备
    val scanner = BleScanner(context).apply {
        listener = ScanResultListener(this@DeviceMonitor)
    }          // 扫描不在蓝牙列表的耳机
    val eventListener: StatusListener = eventListener

    /**
     * Pending delayed-stop coroutine, or null when no timeout is scheduled; written by
     * startMonitor, stopMonitor and DelayedStopMonitorTask.
     */
    var monitorJob: Job? = null
    var monitoring = false
    var connectedDevice: BluetoothDevice? = null
    var connected = false
    private var otaUpdating = false

    init {
        AgentLog.verbose("CCDeviceMonitor", "init")
    }

    fun reset() {
        AgentLog.verbose("CCDeviceMonitor", "reset")
        connectedDevice = null
        monitoring = false
    }

    /**
     * 停止监听蓝牙设备
     * @param timedOut 是否超时
     */
    fun stopMonitor(timedOut: Boolean) {
        AgentLog.verbose("CCDeviceMonitor", "stopMonitor")
        synchronized(this) {
            // Cancels a pending timeout so that a manual stop is not followed later by a second,
            // timed-out stop.
            monitorJob?.let {
                if (!it.isCancelled) {
                    it.cancel()
                    monitorJob = null
                }
            }
            stopScan()
            connector.stop()
            // DelayedStopMonitorTask passes true, so the status listener hears of a timeout when
            // the countdown runs out.
            if (timedOut) {
                eventListener.monitorTimedout()
            }
        }
    }

    /**
     * 用于搜索不在蓝牙已连接设备列表中的目标耳机
     */
    fun startScan() {
        AgentLog.verbose("CCDeviceMonitor", "startScan")
        // Any adapter state other than STATE_ON, including turning on or off, skips the scan and
        // only logs.
        if (bluetoothAdapter.state == BluetoothAdapter.STATE_ON) {
            scanner.startScan()
        } else {
            AgentLog.verbose("CCDeviceMonitor", "Bluetooth is powered off")
        }
    }

    fun stopScan() {
        AgentLog.verbose("CCDeviceMonitor", "stopScan")
        scanner.stopScan(false)
    }

    /**
     * Watches the phone's headset connections for one of ours; after [delayMs] (if given) the
     * monitor stops and reports the timeout.
     */
    fun startMonitor(delayMs: Long?) {
        AgentLog.verbose("CCDeviceMonitor", "startMonitor: $delayMs")
        synchronized(this) {
            monitoring = true
            // A repeated start on an observer that is already running only re-checks the active
            // device instead of starting it again.
            if (connector.started) connector.checkActiveDevice(null) else connector.start()
            // Each call restarts the countdown; a null delayMs leaves no timeout at all. For
            // example, calling with 5000 and then with null leaves monitoring running with no
            // deadline.
            monitorJob?.cancel()
            monitorJob = delayMs?.let { delay ->
                CoroutineScope(Dispatchers.Default).launch { DelayedStopMonitorTask(delay, this@DeviceMonitor).run() }
            }
        }
    }

    fun setOtaUpdating(isOtaUpdating: Boolean) {
        otaUpdating = isOtaUpdating
    }

    /** The phone's headset profiles went away: the headset seen so far is forgotten. */
    fun onHeadsetServiceDisconnected() {
        AgentLog.verbose("CCDeviceMonitor", "onHeadsetServiceDisconnected")
        // reset clears the remembered device and the monitoring flag; the observer and any pending
        // timeout are not touched here.
        reset()
        stopScan()
    }
}
