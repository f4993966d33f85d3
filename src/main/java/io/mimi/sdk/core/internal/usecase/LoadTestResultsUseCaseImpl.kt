/*
 * Fetches one page of test results for a test paradigm by sending the paradigm's JSON name, page
 * number and limit. It then maps the raw response into paged results.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.tests.TestsApiClient
import io.mimi.sdk.core.mapper.response.PagedMimiTestResultsMapper
import io.mimi.sdk.core.model.config.TestParadigm
import io.mimi.sdk.core.util.jsonName

internal class LoadTestResultsUseCaseImpl(
	private val apiClient: TestsApiClient,
	private val pagedMimiTestResultsMapper: PagedMimiTestResultsMapper
) : LoadTestResultsUseCase {

	override suspend fun loadTestResults(
		testType: TestParadigm,
		page: Int,
		limit: Int
	) = apiClient.loadTestResults(testType.jsonName, page, limit)
			.let {
				pagedMimiTestResultsMapper.mapPagedResults(it)
			}

}
