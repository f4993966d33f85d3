// Stand-in for the pairing kit's device plug: opens a paired device's panel through the panel caller service,
// when the device is loaded and a panel caller is registered.
package com.calverex.smart.activator.plug.mesosphere

import android.util.Log
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.api.MicroContext
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.utils.ActivityStackUtil

object ThingDeviceActivatorImpl {
    private const val TAG = "ThingDeviceActivator"

    fun openDevicePanel(devId: String?) {
        val device = ThingOSDevice.getDeviceBean(devId)
        val activity = ActivityStackUtil.getForeActivity()
        val caller = MicroContext.findServiceByInterface<AbsPanelCallerService>(AbsPanelCallerService::class.java.name)
        if (device == null || activity == null || caller == null) {
            Log.w(TAG, "cannot open the panel of $devId: device=${device != null} activity=${activity != null} caller=${caller != null}")
            return
        }
        caller.goUniversalPanel(activity, device.productBean?.uiInfo, devId, 0L, null, null)
    }

    /** Reloads the home's rooms after devices were put in them; the rooms come from the device cloud, and there is none. */
    fun refreshRoomData() {
        Log.i(TAG, "no device cloud: no rooms to reload")
    }
}
