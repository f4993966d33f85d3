/*
 * @Keep data class holding a user's authorization result, expiry and verify type.
 */
package com.calverex.smart.personal.core.business

import androidx.annotation.Keep

@Keep
data class ParentAuthorizeInfo(
    val uid: String,
    val authorizeResult: Int,
    val expireTime: Long,
    val verifyType: Int
)
