/*
 * Converts between the test-flow and core model types for test kinds and headphones, and finds a
 * test type's configuration in a list.
 */
package io.mimi.sdk.testflow.util

import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.model.headphones.MimiHeadphoneMetadata
import io.mimi.sdk.core.model.tests.MimiTestConfiguration
import io.mimi.sdk.core.model.tests.MimiTestType
import io.mimi.sdk.testflow.activity.TestType

/**
 * Exhaustive when: a new enum constant breaks compilation until it is mapped both here and below.
 */
public fun TestType.toMimiTestType(): MimiTestType = when (this) {
    TestType.MT -> MimiTestType.MT
    TestType.PTT -> MimiTestType.PTT
}

public fun MimiTestType.toTestType(): TestType = when (this) {
    MimiTestType.MT -> TestType.MT
    MimiTestType.PTT -> TestType.PTT
}
/**
 * Only connectionType and id carry over; every other Headphone argument is null.
 */
public fun MimiHeadphoneMetadata.toHeadphone(): Headphone =
    Headphone(null, connectionType, null, null, id, null, null)

/**
 * The configuration of the given test type, or null when the list has none.
 */
internal fun List<MimiTestConfiguration>.findConfiguration(testType: MimiTestType): MimiTestConfiguration? =
    firstOrNull { it.testType == testType }
