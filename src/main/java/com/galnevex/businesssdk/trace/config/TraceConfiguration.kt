package com.galnevex.businesssdk.trace.config

import okhttp3.OkHttpClient

/**
 * Settings of the event tracing: where events are uploaded, how the upload retries, and the
 * application identity sent with each event.
 */
data class TraceConfiguration(
    val uploadUrl: String = "",
    val timeServiceUrl: String = "",
    val appId: Int = 0,
    val appKey: String = "",
    val appVersion: String = "",
    val uploadTimeoutMs: Long = 15000L,
    val uploadRetryCount: Int = 3,
    val enableDebugLog: Boolean = false,
    val enablePrivacyCompliance: Boolean = true,
    val okHttpClient: OkHttpClient? = null
) {
    /**
     * A configuration needs a positive timeout and a retry count of zero or more.
     */
    fun validate(): Boolean = uploadTimeoutMs > 0 && uploadRetryCount >= 0
}
