package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.profile.results.model.TestResultIssuesReasonsData

/**
 * Use case responsible of retrieving available test issues based on latest test result
 */
interface LatestResultIssuesUseCase {
    /**
     * Returns null when the most recent result carries no issues.
     */
    fun getIssuesData(latestResults: MimiTestResults): TestResultIssuesReasonsData?
}
