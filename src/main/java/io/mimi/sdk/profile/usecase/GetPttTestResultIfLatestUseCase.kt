package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.model.tests.MimiTestResults
import kotlinx.coroutines.flow.Flow

/**
 * The latest PTT result when PTT is the latest test taken, otherwise null, as a flow.
 */
internal interface GetPttTestResultIfLatestUseCase {
    operator fun invoke(): Flow<MimiTestResults.MimiPTTTestResult?>
}
