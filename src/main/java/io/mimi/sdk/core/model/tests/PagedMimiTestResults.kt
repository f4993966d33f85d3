/*
 * One page of test results of either paradigm, with its page number and total.
 */
package io.mimi.sdk.core.model.tests

import io.mimi.sdk.core.model.MimiPagedItems

data class PagedMimiTestResults(
    override val page: Int,
    override val total: Int,
    override val items: List<MimiTestResult>,
) : MimiPagedItems<MimiTestResult>
