package io.mimi.sdk.profile.usecase

import io.mimi.sdk.testflow.activity.TestType
import kotlinx.coroutines.flow.Flow

/**
 * The type of the latest test taken, or null when there is none, as a flow.
 */
internal interface GetLatestTestResultsTypeFlowUseCase {
    operator fun invoke(): Flow<TestType?>
}
