/*
 * Sealed contract for a whole test's results: nullable overall grade and symmetry, plus per-run
 * entries.
 */
package io.mimi.sdk.core.model.tests.response

import io.mimi.sdk.common.annotations.MsdkInternalApi

@MsdkInternalApi
sealed interface MimiTestResultResultsResponse {
    val overallHearingGrade: Int?
    val earSymmetry: MimiTestResultEarSymmetryResponse?
    val runsResults: List<MimiTestResultDataResponse>
}
