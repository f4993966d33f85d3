/*
 * Converts test result responses into the SDK's MT or PTT result models. mapTestResult dispatches
 * on the response's runtime type and throws for any other subtype. Both kinds map the overall
 * grade and every per-run grade through HearingGrade.fromScore, copy id, timestamp and metadata as
 * they are, and replace missing warning lists with empty lists.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.model.tests.HearingGrade
import io.mimi.sdk.core.model.tests.MimiTestResult
import io.mimi.sdk.core.model.tests.MimiTestResultEarSymmetry
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.core.model.tests.response.MimiMtTestResultDataResponse
import io.mimi.sdk.core.model.tests.response.MimiMtTestResultResponse
import io.mimi.sdk.core.model.tests.response.MimiPttTestResultDataResponse
import io.mimi.sdk.core.model.tests.response.MimiPttTestResultResponse
import io.mimi.sdk.core.model.tests.response.MimiTestResultResponse

@MsdkInternalApi
internal class TestResultMapper {
    fun mapTestResult(testResultResponse: MimiTestResultResponse): MimiTestResult {
        // error() throws IllegalStateException, so an unrecognised subtype fails the whole call,
        // and through PagedMimiTestResultsMapper the whole page.
        return when (testResultResponse) {
            is MimiMtTestResultResponse -> mapMtTestResult(testResultResponse)
            is MimiPttTestResultResponse -> mapPttTestResult(testResultResponse)
            else -> error("Unknown test result type ${testResultResponse::class.simpleName}")
        }
    }

    /**
     * Runs keep the response order, each becoming one result data entry; ear symmetry is built by
     * MimiTestResultEarSymmetry.fromResponse.
     */
    private fun mapMtTestResult(testResultResponse: MimiMtTestResultResponse): MimiTestResults.MimiMTTestResult {
        return MimiTestResults.MimiMTTestResult(
            id = testResultResponse.id,
            timestamp = testResultResponse.timestamp,
            grade = HearingGrade.fromScore(score = testResultResponse.results.overallHearingGrade),
            metadata = testResultResponse.metadata,
            earSymmetry = MimiTestResultEarSymmetry.fromResponse(response = testResultResponse.results.earSymmetry),
            resultData = testResultResponse.results.runsResults.map { mapMtTestResultData(it) }
        )
    }

    /**
     * MT run data carries only ear, grade, error and warnings; there is no percentage, hearing
     * loss or audiogram to copy.
     */
    private fun mapMtTestResultData(resultDataResponse: MimiMtTestResultDataResponse): MimiTestResults.MimiMTTestResultData =
        MimiTestResults.MimiMTTestResultData(
            ear = resultDataResponse.ear,
            grade = HearingGrade.fromScore(score = resultDataResponse.hearingGrade),
            error = resultDataResponse.error,
            warnings = resultDataResponse.warnings ?: emptyList(),
        )

    private fun mapPttTestResult(testResultResponse: MimiPttTestResultResponse) = MimiTestResults.MimiPTTTestResult(
        id = testResultResponse.id,
        timestamp = testResultResponse.timestamp,
        grade = HearingGrade.fromScore(score = testResultResponse.results.overallHearingGrade),
        metadata = testResultResponse.metadata,
        earSymmetry = MimiTestResultEarSymmetry.fromResponse(response = testResultResponse.results.earSymmetry),
        resultData = testResultResponse.results.runsResults.map {
            mapPttTestResultData(it)
        }
    )

    private fun mapPttTestResultData(resultDataResponse: MimiPttTestResultDataResponse): MimiTestResults.MimiPTTTestResultData {
        val grade = HearingGrade.fromScore(score = resultDataResponse.hearingGrade)
        // An UNKNOWN grade forces both values to null even if the server sent numbers; any other
        // grade copies them unchanged. For example, a score that fromScore maps to UNKNOWN with
        // hearingPercentage present still gives hearingPercentage null.
        val (hearingPercentage, dbHearingLoss) = when (grade) {
            HearingGrade.UNKNOWN -> null to null
            else -> resultDataResponse.hearingPercentage to resultDataResponse.dbHearingLoss
        }
        // The audiogram is kept whatever the grade, defaulting to an empty list, and dbHearingLoss
        // is stored under the model's dbHrl field.
        return MimiTestResults.MimiPTTTestResultData(
            hearingPercentage = hearingPercentage,
            dbHrl = dbHearingLoss,
            dataPoints = resultDataResponse.audiogram ?: emptyList(),
            ear = resultDataResponse.ear,
            grade = grade,
            error = resultDataResponse.error,
            warnings = resultDataResponse.warnings ?: emptyList()
        )
    }
}
