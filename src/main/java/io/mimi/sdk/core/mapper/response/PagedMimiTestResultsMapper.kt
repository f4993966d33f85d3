/*
 * Converts a page of test result responses into PagedMimiTestResults, copying page and total and
 * mapping each item in order through TestResultMapper, whose error on an unknown result type
 * propagates.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.model.tests.PagedMimiTestResults
import io.mimi.sdk.core.model.tests.response.PagedMimiTestResultResponses

internal class PagedMimiTestResultsMapper(
    private val metadataMapper: TestResultMapper,
) {
    fun mapPagedResults(testResultResponses: PagedMimiTestResultResponses) = PagedMimiTestResults(
        page = testResultResponses.page,
        total = testResultResponses.total,
        items = testResultResponses.items.map { metadataMapper.mapTestResult(it) },
    )
}
