// Stand-in for the device SDK activator core's plug-and-play listener: a device it reached while fetching Wi-Fi lists.
package com.calverex.smart.activator.core.kit.listener

import com.calverex.smart.sdk.bean.DeviceBean

fun interface IThingPlugPlayListener {
    fun onPlugPlayDeviceReceived(deviceBean: DeviceBean?, code: Int, msg: String?, isCanRetry: Boolean)
}
