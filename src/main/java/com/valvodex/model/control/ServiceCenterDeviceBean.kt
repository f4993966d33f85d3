/*
 * Mutable device record whose connected String defaults to "0"; deviceImgUrl and mac may be null.
 */
package com.valvodex.model.control

data class ServiceCenterDeviceBean(
    var name: String,
    var model:String,
    var deviceType:Int,
    var categoryId:Long,
    var deviceImgUrl:String?,
    var mac:String?,
    var connected: String = "0"
)
