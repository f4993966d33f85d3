/*
 * One page of test result responses, with the page and total fields that MimiPagedItems requires.
 */
package io.mimi.sdk.core.model.tests.response

import io.mimi.sdk.core.model.MimiPagedItems

data class PagedMimiTestResultResponses(
    override val page: Int,
    override val total: Int,
    override val items: List<MimiTestResultResponse>,
) : MimiPagedItems<MimiTestResultResponse>
