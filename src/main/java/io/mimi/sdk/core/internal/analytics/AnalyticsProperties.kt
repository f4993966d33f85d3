package io.mimi.sdk.core.internal.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.version

/**
 * Tags an event's properties with the SDK module that sends it and the SDK's version.
 */
@MsdkInternalApi
fun Map<String, Any>.withSdkVersionDefaults(sdkName: String): Map<String, Any> =
    this + mapOf("sdk_name" to sdkName, "sdk_version" to version)

@MsdkInternalApi
@JvmName("withSdkVersionDefaultsNullable")
fun Map<String, Any?>.withSdkVersionDefaults(sdkName: String): Map<String, Any?> =
    this + mapOf("sdk_name" to sdkName, "sdk_version" to version)

/**
 * Adds what a failure event reports of the exception: its type and message.
 */
@MsdkInternalApi
fun Map<String, Any>.buildErrorProperties(exception: Exception): Map<String, Any> =
    this + mapOf(
        "error" to (exception::class.simpleName ?: "Exception"),
        "error_message" to (exception.message ?: ""),
    )

@MsdkInternalApi
@JvmName("buildErrorPropertiesNullable")
fun Map<String, Any?>.buildErrorProperties(exception: Exception): Map<String, Any?> =
    this + mapOf(
        "error" to exception::class.simpleName,
        "error_message" to exception.message,
    )
