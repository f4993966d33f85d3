/*
 * Receives the result of a direct BLE connection attempt. When the attempt failed while the
 * monitor's observer is still started, it falls back to a BLE scan; a success needs nothing
 * further here.
 */
package com.galvozo.ccsdk

internal class DirectConnectCallback(private val monitor: DeviceMonitor) : Function1<Boolean, Unit> {
    override fun invoke(connectResult: Boolean) {
        AgentLog.verbose(
            "CCDeviceMonitor",
            "tryDirectlyConnectBleDevice: connectResult = $connectResult"
        )
        if (!connectResult) {
            AgentLog.verbose(
                "CCDeviceMonitor",
                "tryDirectlyConnectBleDevice: isMonitoring = ${monitor.connector.started}"
            )
            if (monitor.connector.started) {
                // 直接连接失败，则开始搜索
                monitor.startScan()
            }
        }
    }
}
