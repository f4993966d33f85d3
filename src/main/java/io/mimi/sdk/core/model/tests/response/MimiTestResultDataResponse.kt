/*
 * Declares the per-ear result fields that every run response shares; being sealed, its
 * implementations must live in this module and package.
 */
package io.mimi.sdk.core.model.tests.response

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.model.tests.MimiTestResultIssue
import io.mimi.sdk.core.model.tests.MimiTestResults

@MsdkInternalApi
sealed interface MimiTestResultDataResponse {
    val ear: MimiTestResults.EarType
    val error: MimiTestResultIssue?
    val hearingGrade: Int?
    val warnings: List<MimiTestResultIssue>?
}
