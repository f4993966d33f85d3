/*
 * Pairs a numeric device id with its device key string.
 */
package com.galvozo.ccsdk

data class AuthenticationInfo(val deviceId: Long, val deviceKey: String)
