/*
 * Returns the tests repository's resultsObservable directly, the same observable that
 * LoadLatestTestResultsUseCaseImpl writes fetched results into.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.internal.tests.TestsRepository

internal class GetLatestTestResultsUseCaseImpl(
    val testsRepository: TestsRepository
) : GetLatestTestResultsUseCase {
    override fun invoke() = testsRepository.resultsObservable
}
