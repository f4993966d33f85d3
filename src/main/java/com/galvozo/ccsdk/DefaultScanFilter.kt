/*
 * Acts as a plain device filter function, accepting a device exactly when
 * DeviceChecker.isTargetDevice does and logging each decision.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothDevice
import com.galvozo.cccomm.utils.DeviceChecker

object DefaultScanFilter : (BluetoothDevice) -> Boolean {
    override fun invoke(device: BluetoothDevice): Boolean =
        DeviceChecker.isTargetDevice(device).also {
            AgentLog.debug("CCDeviceMonitor", "headsetDeviceFilter isConcernedDevice: $it")
        }

}
