/*
 * Converts the latest test results response into MimiTestResults by mapping the MT and PTT entries
 * separately through the shared test result mapper; either entry may be absent.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.core.model.tests.response.MimiLatestTestResultsResponse

internal class LatestTestResultsMapper constructor(
    private val testResultMapper: TestResultMapper,
) {
    fun mapLatestTestResults(
        latestTestResultsV2: MimiLatestTestResultsResponse,
    ): MimiTestResults {
        // A missing entry, or one the mapper turns into the other result type, leaves that field
        // null instead of failing.
        return MimiTestResults(
            mtTestResult = latestTestResultsV2.mt
                ?.let { mtResultResponse -> testResultMapper.mapTestResult(mtResultResponse) }
                ?.let { it as? MimiTestResults.MimiMTTestResult },
            pttTestResult = latestTestResultsV2.ptt
                ?.let { pttResultResponse -> testResultMapper.mapTestResult(pttResultResponse) }
                ?.let { it as? MimiTestResults.MimiPTTTestResult },
        )
    }
}
