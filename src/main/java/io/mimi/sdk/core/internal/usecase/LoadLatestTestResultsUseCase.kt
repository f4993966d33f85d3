/*
 * Contract that fetches the latest test results, which may be null.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.tests.MimiTestResults

internal interface LoadLatestTestResultsUseCase {
    suspend fun loadLatestTestResults(): MimiTestResults?
}
