// Stand-in for the device SDK activator core's request for the Wi-Fi networks a found device sees.
package com.calverex.smart.activator.core.kit.bean

import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum

class WifiInfoRequestBean(
    var timeout: Long = 0L,
    var activatorMode: ThingDeviceActiveModeEnum? = null,
    var uuid: String? = null,
    var token: String? = null,
    var spaceId: Long = 0L,
    /** The found device whose networks are asked for. */
    var scanDeviceBean: ThingActivatorScanDeviceBean? = null
)
