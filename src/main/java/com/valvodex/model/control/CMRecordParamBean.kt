package com.valvodex.model.control

/**
 * deviceNo : EFADCFEDCEDFAE
 * indexId : 111
 * size : 10
 * userId : A1B2C3D4E5F6
 */
data class CMRecordParamBean(
    var userId: String?,
    var deviceNo: String?,
    var indexId: Long? = null,
    var size: Int = 10
)
