package io.mimi.sdk.core.model.auth

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Answer of the device authorization endpoint: the code to poll with, for how long (seconds) and
 * how often (seconds, when the server sets it).
 */
@Keep
data class DeviceAuthorizationRequest(
    @Json(name = "device_code") val deviceCode: String,
    @Json(name = "expires_in") val expiresIn: Int,
    @Json(name = "interval") val interval: Int? = null,
)
