/*
 * Contract for logging that test results disappeared for a given test type.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.testflow.activity.TestType

internal interface TrackResultsDisappearUseCase {
    fun trackResultsDisappear(testType: TestType)
}
