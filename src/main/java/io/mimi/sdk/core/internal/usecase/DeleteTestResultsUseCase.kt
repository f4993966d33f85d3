/*
 * Declares a suspend call that deletes the test results with the given id.
 */
package io.mimi.sdk.core.internal.usecase

internal interface DeleteTestResultsUseCase {
    suspend fun deleteTestResults(id: String)
}
