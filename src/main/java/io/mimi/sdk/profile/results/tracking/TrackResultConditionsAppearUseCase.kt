/*
 * Contract for logging that result conditions appeared, given warning and error counts.
 */
package io.mimi.sdk.profile.results.tracking

internal interface TrackResultConditionsAppearUseCase {
    fun trackConditionsAppear(warningCount: Int, errorCount: Int)
}
