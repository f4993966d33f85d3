package com.calverex.smart.device.remove.bean

/** Whether a device still has a subscription or a value-added service, and where to manage it. */
class CheckServiceStatusResult {
    var haveSubscribe: Boolean? = null
    var haveService: Boolean? = null
    var deleteFlag: Boolean? = null
    var vasUrl: String? = null
}
