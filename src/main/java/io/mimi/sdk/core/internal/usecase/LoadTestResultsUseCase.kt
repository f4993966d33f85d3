package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.config.TestParadigm
import io.mimi.sdk.core.model.tests.PagedMimiTestResults

/**
 * Loads one page of the user's past results of a test paradigm.
 */
internal interface LoadTestResultsUseCase {
    suspend fun loadTestResults(testType: TestParadigm, page: Int, limit: Int): PagedMimiTestResults
}
