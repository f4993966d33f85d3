package com.calverex.smart.panel.common.policyAuthorize.utils

/** Tells whether a certification's expiry time (milliseconds since the epoch) has passed. */
object VerifyExpireTimeHelper {

    fun isExpired(expireTime: Long): Boolean = expireTime <= System.currentTimeMillis()
}
