package com.valvodex.model.control

/**
 * deviceNo : EFADCFEDCEDFAE
 * productModel : T21
 * productSn : #3F24
 */

data class CMDeviceParamBean(
    var deviceNo: String?,
    var productModel: String?,
    var productSn: String?,
    var deviceNoType:String? = ""
)
