/*
 * Contract for logging that test results appeared for a given test type.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.testflow.activity.TestType

internal interface TrackResultsAppearUseCase {
    fun trackResultsAppear(testType: TestType)
}
