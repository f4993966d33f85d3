/*
 * Deletes a test result by id through the API. It then replaces the repository's results
 * observable with freshly fetched, mapped latest results, applied through
 * applyToAndIgnoreException.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.createLogTag
import io.mimi.sdk.core.api.tests.TestsApiClient
import io.mimi.sdk.core.internal.tests.TestsRepository
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyToAndIgnoreException
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.mapper.response.LatestTestResultsMapper

internal class DeleteTestResultsUseCaseImpl(
    private val testsApiClient: TestsApiClient,
    private val testsRepository: TestsRepository,
    private val latestTestResultsMapper: LatestTestResultsMapper
) : DeleteTestResultsUseCase {

    private val logTag = createLogTag()

    override suspend fun deleteTestResults(id: String) {
        // The delete is not guarded, so if it throws, the results refresh never starts.
        testsApiClient.delete(id)
        testsRepository.resultsObservable.applyToAndIgnoreException {
            AsyncUpdate(
                dataSource = {
                    latestTestResultsMapper.mapLatestTestResults(testsApiClient.latestTestResults())
                },
                update = replace(),
                tag = logTag
            )
        }
    }
}
