package com.calverex.smart.activator.home.entrance.search.repository

import com.calverex.smart.activator.core.kit.bean.CategorySearchBean

/**
 * Where the category search page gets its device categories from.
 */
interface CategorySearchRepository {

    /** Every category that can be searched. */
    suspend fun getAllCategories(): List<CategorySearchBean>

    /** The categories that match [query]; every category for a blank query. */
    suspend fun searchCategories(query: String): List<CategorySearchBean>
}
