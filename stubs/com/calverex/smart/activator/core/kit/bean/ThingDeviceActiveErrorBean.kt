// Stand-in for the device SDK activator core's bean of a failed activation.
package com.calverex.smart.activator.core.kit.bean

import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum

class ThingDeviceActiveErrorBean(
    var id: String,
    var mode: ThingDeviceActiveModeEnum,
    var errCode: String,
    var errMsg: String? = null,
    var isCanRetry: Boolean = false
)
