// Stand-in for the device SDK activator core's pairing guide of a product (the cloud's answer to a guide query by product id).
package com.calverex.smart.activator.core.kit.bean

import java.io.Serializable

data class ThingPidGuideInfoBean(
    var guideInfo: String? = null,
) : Serializable
