// Stand-in for the pairing kit's device core: hands out the device SDK's device handles and device cache.
package com.calverex.smart.activator.core.kit

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingDevice

object ThingActivatorDeviceCoreKit {
    fun newDeviceInstance(devId: String?): IThingDevice? =
        if (devId.isNullOrEmpty()) null else ThingHomeSdk.newDeviceInstance(devId)

    fun getDataInstance(): ThingHomeSdk.DataInstance = ThingHomeSdk.getDataInstance()
}
