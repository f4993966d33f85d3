// Stand-in for the device SDK pairing kit's access to the current home: no device cloud here, so nobody has a home,
// the home id is 0 and it has no rooms.
package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.activator.ui.kit.bean.ThingActivatorSubRelationBean

object SDKOperateManager {
    /** The current home's id; 0 when there is none. */
    @JvmStatic
    fun getSpaceId(): Long = 0L

    /** The current home's rooms. */
    @JvmStatic
    fun getSubRelationList(): List<ThingActivatorSubRelationBean>? = emptyList()

    /** The loaded device with this id, or null. */
    @JvmStatic
    fun getDeviceBean(devId: String?): com.calverex.smart.sdk.bean.DeviceBean? =
        if (devId.isNullOrEmpty()) null else com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit.getDataInstance().getDev(devId)
}
