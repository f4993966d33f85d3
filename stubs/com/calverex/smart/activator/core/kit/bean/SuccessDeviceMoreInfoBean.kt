// Stand-in for the device SDK activator core's bean of what a paired device offers next: its guides.
package com.calverex.smart.activator.core.kit.bean

import java.io.Serializable

class SuccessDeviceMoreInfoBean(
    var devId: String? = null,
    /** The guide to more set-up of the product. */
    var moreConfigGuide: GuideBean? = null,
    /** The guide to using the product. */
    var assistGuide: GuideBean? = null
) : Serializable {
    class GuideBean(
        var guideEntranceText: String? = null,
        var url: String? = null
    ) : Serializable
}
