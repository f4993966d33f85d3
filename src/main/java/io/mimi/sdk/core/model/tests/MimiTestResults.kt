/*
 * Domain model of the user's latest hearing test results, with one optional result per paradigm;
 * each defaults to null when the user has no result of that paradigm. Each paradigm's result holds
 * an overall grade, ear symmetry and a list of per-ear entries. Each per-ear entry holds a grade,
 * an optional error and a warning list.
 */
package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep
import com.squareup.moshi.Json
import java.util.Date

/**
 * The latest result of each test paradigm the user has taken, if any.
 */
@Keep
data class MimiTestResults(
    val mtTestResult: MimiMTTestResult? = null,
    val pttTestResult: MimiPTTTestResult? = null,
) {
    /**
     * Moshi maps the lowercase JSON strings "left" and "right" to these constants.
     */
    enum class EarType {
        @Json(name = "left") LEFT,
        @Json(name = "right") RIGHT,
    }

    data class MimiMTTestResult(
        override val id: String,
        override val timestamp: Date,
        override val grade: HearingGrade,
        override val metadata: TestAudiogramMetadata?,
        override val earSymmetry: MimiTestResultEarSymmetry,
        override val resultData: List<MimiMTTestResultData>,
    ) : MimiTestResult

    data class MimiMTTestResultData(
        val ear: EarType,
        val grade: HearingGrade,
        override val error: MimiTestResultIssue?,
        override val warnings: List<MimiTestResultIssue>,
    ) : MimiTestResultData

    data class MimiPTTTestResult(
        override val id: String,
        override val timestamp: Date,
        override val grade: HearingGrade,
        override val metadata: TestAudiogramMetadata?,
        override val earSymmetry: MimiTestResultEarSymmetry,
        override val resultData: List<MimiPTTTestResultData>,
    ) : MimiTestResult

    /**
     * Adds the pure-tone figures; either number may be null, while dataPoints is always a non-null
     * list.
     */
    data class MimiPTTTestResultData(
        val hearingPercentage: Double?,
        val dbHrl: Double?,
        val dataPoints: List<MimiTestAudiogram.DataPoint>,
        val ear: EarType,
        val grade: HearingGrade,
        override val error: MimiTestResultIssue?,
        override val warnings: List<MimiTestResultIssue>,
    ) : MimiTestResultData
}
