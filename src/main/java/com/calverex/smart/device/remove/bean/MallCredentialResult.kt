package com.calverex.smart.device.remove.bean

/** A shop credential held for an object (a device), and the home that owns it. */
class MallCredentialResult {
    var objectId: String? = null
    var objectOwner: String? = null
    var catalogCode: String? = null
    var externalCode: String? = null
}
