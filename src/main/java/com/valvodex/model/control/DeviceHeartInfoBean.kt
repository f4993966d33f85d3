/*
 * Holds a device's identity, network and firmware details in nullable, mutable fields, so any of
 * them may be absent or set later.
 */
package com.valvodex.model.control

data class DeviceHeartInfoBean(
    var cmei: String?,
    var deviceId: String?,
    var deviceNo: String?,
    var deviceSecret: String?,
    var firmwareVersion: String?,
    var imei: String?,
    var innerIp: String?,
    var mac: String?,
    var netSpeed: String?,
    var netType: String?,
    var platform: String?,
    var productId: String?,
    var productKey: String?,
    var sdkVersion: String?
)
