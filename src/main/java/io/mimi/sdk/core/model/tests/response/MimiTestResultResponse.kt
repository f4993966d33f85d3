/*
 * Raw server shapes of a test result, split by paradigm. Each subtype pairs an id, a timestamp and
 * optional metadata with a results block, and each results block holds an overall grade, ear
 * symmetry and per-ear run entries. Unlike the MimiTestResults types, grades here are plain
 * nullable integers, and ear symmetry and warnings may be missing, so readers must handle null.
 */
package io.mimi.sdk.core.model.tests.response

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.model.tests.MimiTestAudiogram
import io.mimi.sdk.core.model.tests.MimiTestResultIssue
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.core.model.tests.TestAudiogramMetadata
import java.util.Date

/**
 * A test result as the server sends it; "testType" picks the subtype.
 */
@MsdkInternalApi
sealed interface MimiTestResultResponse {
    val id: String
    val timestamp: Date
    val metadata: TestAudiogramMetadata?
    val results: MimiTestResultResultsResponse
}

/**
 * Metadata defaults to null when the server sends none.
 */
@MsdkInternalApi
data class MimiMtTestResultResponse(
    override val id: String,
    override val timestamp: Date,
    override val metadata: TestAudiogramMetadata? = null,
    override val results: MimiMtTestResultResultsResponse,
) : MimiTestResultResponse

@MsdkInternalApi
data class MimiPttTestResultResponse(
    override val id: String,
    override val timestamp: Date,
    override val metadata: TestAudiogramMetadata? = null,
    override val results: MimiPttTestResultResultsResponse,
) : MimiTestResultResponse

@MsdkInternalApi
data class MimiMtTestResultResultsResponse(
    override val overallHearingGrade: Int?,
    override val earSymmetry: MimiTestResultEarSymmetryResponse?,
    override val runsResults: List<MimiMtTestResultDataResponse>,
) : MimiTestResultResultsResponse

/**
 * Only ear is required; error, grade and warnings each default to null when absent.
 */
@MsdkInternalApi
data class MimiMtTestResultDataResponse(
    override val ear: MimiTestResults.EarType,
    override val error: MimiTestResultIssue? = null,
    override val hearingGrade: Int? = null,
    override val warnings: List<MimiTestResultIssue>? = null,
) : MimiTestResultDataResponse

/**
 * Adds the pure-tone fields, which are also optional: a hearing percentage, a dB loss value and
 * the audiogram points.
 */
@MsdkInternalApi
data class MimiPttTestResultDataResponse(
    override val ear: MimiTestResults.EarType,
    override val error: MimiTestResultIssue? = null,
    override val hearingGrade: Int? = null,
    override val warnings: List<MimiTestResultIssue>? = null,
    val hearingPercentage: Double? = null,
    val dbHearingLoss: Double? = null,
    val audiogram: List<MimiTestAudiogram.DataPoint>? = null,
) : MimiTestResultDataResponse
