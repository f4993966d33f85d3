/*
 * Holds the parsed results of a PTT test: an optional overall grade, optional ear symmetry, and
 * one entry per run.
 */
package io.mimi.sdk.core.model.tests.response

import io.mimi.sdk.common.annotations.MsdkInternalApi

@MsdkInternalApi
data class MimiPttTestResultResultsResponse(
    override val overallHearingGrade: Int?,
    override val earSymmetry: MimiTestResultEarSymmetryResponse?,
    override val runsResults: List<MimiPttTestResultDataResponse>,
) : MimiTestResultResultsResponse
