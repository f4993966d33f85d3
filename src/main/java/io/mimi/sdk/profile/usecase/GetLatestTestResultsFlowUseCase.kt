package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.model.tests.MimiTestResults
import kotlinx.coroutines.flow.Flow

/**
 * The user's latest hearing test results, as a flow.
 */
interface GetLatestTestResultsFlowUseCase {
    operator fun invoke() : Flow<MimiTestResults?>
}
