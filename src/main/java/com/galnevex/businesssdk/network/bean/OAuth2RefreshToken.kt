/*
 * Holds token refresh fields whose property names match the JSON keys directly.
 */
package com.galnevex.businesssdk.network.bean

data class OAuth2RefreshToken(
    val access_token: String? = null,
    val refresh_token: String? = null,
    val uid: Long = 0,
    val device_id: String? = null,
    val expires_in: Long = 0
)
