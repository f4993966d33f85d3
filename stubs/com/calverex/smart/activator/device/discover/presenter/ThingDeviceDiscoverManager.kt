// Stand-in for the device SDK activator's discovery core: there is no radio or device cloud here, so a scan finds no
// device, and there is never a found device to show.
package com.calverex.smart.activator.device.discover.presenter

import android.app.Activity
import android.util.Log
import com.calverex.smart.activator.device.discover.inter.IResponse
import com.calverex.smart.android.ble.api.ScanType

class ThingDeviceDiscoverManager private constructor() {
    private val responses = mutableListOf<IResponse>()

    fun startScan(response: IResponse) {
        responses.add(response)
        Log.i(TAG, "scan started: no device can be found here")
    }

    fun startScan(response: IResponse, scanTypes: List<ScanType>) {
        Log.i(TAG, "scan for $scanTypes")
        startScan(response)
    }

    fun startFilterQRTypeScan(response: IResponse) {
        startScan(response)
    }

    /** Shows the devices found so far: none were found, so nothing is shown. */
    fun popResponseView(activity: Activity) {
        Log.i(TAG, "no found device to show")
    }

    fun stopScan() {
        responses.clear()
    }

    fun clearCache() {
        Log.i(TAG, "cache cleared")
    }

    companion object {
        private const val TAG = "ThingDeviceDiscover"

        @JvmStatic
        val instance: ThingDeviceDiscoverManager by lazy { ThingDeviceDiscoverManager() }
    }
}
