/*
 * Passes property maps through withSdkVersionDefaults, with this module's package as the SDK name.
 * There are overloads for nullable and non-null values and a helper that adds a test type's name.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.withSdkVersionDefaults
import io.mimi.sdk.testflow.activity.TestType

internal fun Map<String, Any>.withProfileDefaults(): Map<String, Any> =
    withSdkVersionDefaults(sdkName = "io.mimi.sdk.profile")

@JvmName("withProfileDefaultsOf")
internal fun withProfileDefaults(properties: Map<String, Any>): Map<String, Any> =
    properties.withProfileDefaults()

@JvmName("withProfileDefaultsOfNullable")
internal fun withProfileDefaults(properties: Map<String, Any?>): Map<String, Any?> =
    properties.withProfileDefaults()

@JvmName("withProfileDefaultsNullable")
internal fun Map<String, Any?>.withProfileDefaults(): Map<String, Any?> =
    withSdkVersionDefaults(sdkName = "io.mimi.sdk.profile")

/**
 * Map.plus returns a new map, and on a key clash the test type's name replaces any existing
 * "test_type" value. The value stored is the enum constant's name.
 */
internal fun Map<String, Any>.withTestType(testType: TestType): Map<String, Any> =
    plus(mapOf("test_type" to testType.name))
