/*
 * Contract for logging a test launch from result details for a given test type.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.testflow.activity.TestType

internal interface TrackResultDetailsLaunchTestUseCase {
    fun trackDetailsLaunchTest(testType: TestType)
}
