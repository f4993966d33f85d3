// Stand-in for the device SDK activator core's bean of a device the cloud would not let pair (a limit).
package com.calverex.smart.activator.core.kit.bean

class ThingDeviceActiveLimitBean(
    var uniqueId: String = "",
    /** The device's id in the cloud, when it has one. */
    var id: String? = null,
    var name: String? = null,
    var icon: String? = null,
    var errorCode: String = "",
    var errorMsg: String? = null,
    /** The limit came from the cloud, whose message is shown. */
    var relyCloud: Boolean? = null
)
