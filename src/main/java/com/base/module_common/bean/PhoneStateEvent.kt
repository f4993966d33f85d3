/*
 * An event value with a PhoneStateEnum, a mutable deviceModel and deviceSn, and a nullable
 * isScoDisconnect.
 */
package com.base.module_common.bean

import com.base.module_common.enums.PhoneStateEnum

data class PhoneStateEvent(
    val phoneState: PhoneStateEnum,
    var deviceModel: String?,
    var deviceSn: String?,
    val isScoDisconnect: Boolean?
)
