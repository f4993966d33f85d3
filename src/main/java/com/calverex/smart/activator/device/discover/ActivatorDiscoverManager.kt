/*
 * Singleton facade for device discovery. Each IThingDiscover call is forwarded to the shared
 * ThingDeviceDiscoverManager instance, and the facade keeps no state of its own. The scanTypes
 * overload falls back to the plain scan when no types are given. Stopping always clears the
 * manager's cache right after the scan stops.
 */
package com.calverex.smart.activator.device.discover

import android.app.Activity
import com.calverex.smart.activator.device.discover.inter.IResponse
import com.calverex.smart.activator.device.discover.inter.IThingDiscover
import com.calverex.smart.activator.device.discover.presenter.ThingDeviceDiscoverManager
import com.calverex.smart.android.ble.api.ScanType

/**
 * @ClassName: ActivatorDiscoverManager
 * @Description: 设备发现 只负责设备发现 不涉及设备的任何配置流程。
 */
object ActivatorDiscoverManager : IThingDiscover {

    override fun startScan(response: IResponse) {
        ThingDeviceDiscoverManager.instance.startScan(response)
    }

    /**
     * A null or empty scanTypes list routes to the one-argument startScan, so the manager only
     * ever receives a non-empty list.
     */
    override fun startScan(response: IResponse, scanTypes: List<ScanType>?) {
        if (!scanTypes.isNullOrEmpty()) {
            ThingDeviceDiscoverManager.instance.startScan(response, scanTypes)
        } else {
            startScan(response)
        }
    }

    override fun popResponseView(activity: Activity) {
        ThingDeviceDiscoverManager.instance.popResponseView(activity)
    }

    override fun startFilterQRTypeScan(response: IResponse) {
        ThingDeviceDiscoverManager.instance.startFilterQRTypeScan(response)
    }


    /**
     * The order is stopScan first, then clearCache; callers get both from a single stop.
     */
    override fun stopScan() {
        ThingDeviceDiscoverManager.instance.stopScan()
        ThingDeviceDiscoverManager.instance.clearCache()
    }

}
