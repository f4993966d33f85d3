// Stand-in for the pairing kit's device core: hands out the device SDK's device handles and device cache,
// and no Matter activator (no Matter library here).
package com.calverex.smart.activator.core.kit

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.api.IThingMatterActivator

object ThingActivatorDeviceCoreKit {
    fun newDeviceInstance(devId: String?): IThingDevice? =
        if (devId.isNullOrEmpty()) null else ThingHomeSdk.newDeviceInstance(devId)

    fun getDataInstance(): ThingHomeSdk.DataInstance = ThingHomeSdk.getDataInstance()

    /** The mesh clients that pair a mesh network's own devices; there is no mesh radio here, nothing runs. */
    object MeshClient {
        fun stopClient() {}
    }

    fun getSigMeshClient(): MeshClient = MeshClient

    fun getBlueMeshClient(): MeshClient = MeshClient

    /** The Matter activator; the Matter library is not part of this build, so there is none. */
    fun getMatterActivatorInstance(): IThingMatterActivator? = null
}
