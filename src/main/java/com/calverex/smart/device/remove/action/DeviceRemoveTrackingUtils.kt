package com.calverex.smart.device.remove.action

import com.calverex.smart.android.common.utils.L

/** Records device deletions: type "0" an unbind, "1" a factory reset. */
object DeviceRemoveTrackingUtils {
    @JvmStatic
    fun statDeviceDeleteEvent(devId: String, type: String) {
        L.i("Device_remove", "device delete devId=$devId type=$type")
    }
}
