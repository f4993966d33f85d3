package io.mimi.sdk.core.model.tests

import java.util.Date

/**
 * A result of one hearing test of any paradigm.
 */
interface MimiTestResult {
    val id: String
    val timestamp: Date
    val grade: HearingGrade
    val metadata: TestAudiogramMetadata?
    val earSymmetry: MimiTestResultEarSymmetry
    val resultData: List<MimiTestResultData>
}
