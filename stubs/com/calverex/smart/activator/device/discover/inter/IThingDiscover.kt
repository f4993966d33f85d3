// Stand-in for the device SDK activator's device discovery interface: scans for devices to pair, shows what was found.
package com.calverex.smart.activator.device.discover.inter

import android.app.Activity
import com.calverex.smart.android.ble.api.ScanType

interface IThingDiscover {
    fun startScan(response: IResponse)

    fun startScan(response: IResponse, scanTypes: List<ScanType>?)

    fun popResponseView(activity: Activity)

    fun startFilterQRTypeScan(response: IResponse)

    fun stopScan()
}
