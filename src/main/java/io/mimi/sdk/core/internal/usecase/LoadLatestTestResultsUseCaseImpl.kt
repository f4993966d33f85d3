/*
 * Fetches the latest test results from the API, maps them, and pushes them into the tests
 * repository's resultsObservable, the observable that GetLatestTestResultsUseCaseImpl exposes to
 * readers.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.logTagOf
import io.mimi.sdk.core.api.tests.TestsApiClient
import io.mimi.sdk.core.internal.tests.TestsRepository
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyTo
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.mapper.response.LatestTestResultsMapper

internal class LoadLatestTestResultsUseCaseImpl(
    private val apiClient: TestsApiClient,
    private val testsRepository: TestsRepository,
    private val latestTestResultsMapper: LatestTestResultsMapper
) : LoadLatestTestResultsUseCase {
    private val logTag = logTagOf()
    override suspend fun loadLatestTestResults() = testsRepository.resultsObservable.applyTo {
        // dataSource is a lambda, so the API call and the mapping run only when applyTo runs the
        // update; update = replace() decides how the new value enters the observable, and logTag
        // labels the update.
        AsyncUpdate(
            dataSource = { latestTestResultsMapper.mapLatestTestResults(apiClient.latestTestResults()) },
            update = replace(),
            tag = logTag
        )
    }
}
