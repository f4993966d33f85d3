// Stand-in for the device SDK's bean of a Matter device found on the network: its kind and whether it is the maker's own.
package com.calverex.smart.sdk.bean

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum
import java.io.Serializable

class ThingMatterDiscovery(
    var deviceType: MatterDeviceTypeEnum? = null,
    private var thingMatter: Boolean = false
) : Serializable {
    fun isThingMatter(): Boolean = thingMatter
}
