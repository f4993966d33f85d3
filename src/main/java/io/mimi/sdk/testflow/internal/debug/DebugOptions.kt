/*
 * Bundles debug switches for the test flow into one value that implements Serializable, so the
 * whole set can be stored or passed as a unit.
 */
package io.mimi.sdk.testflow.internal.debug

import io.mimi.sdk.testflow.activity.TestType
import java.io.Serializable

/**
 * By default only environment loudness interruption and the interruption countdown are on, and
 * resultData and testType are null.
 */
data class DebugOptions(
    val isMockedHeadphones: Boolean = false,
    val ignoreInactivityWarnings: Boolean = false,
    val isEnvironmentLoudnessInterruptionEnabled: Boolean = true,
    val isInterruptionCountdownEnabled: Boolean = true,
    val allowSkippingVolumeAdjustmentRamp: Boolean = false,
    val resultData: String? = null,
    val testType: TestType? = null,
): Serializable
