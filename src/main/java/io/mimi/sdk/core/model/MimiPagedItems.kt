package io.mimi.sdk.core.model

/**
 * One page of a paged list: the page number, the total count and the page's items.
 */
interface MimiPagedItems<T> {
    val page: Int
    val total: Int
    val items: List<T>
}
