/*
 * Implements the repository on Dispatchers.IO using CategoryMemorySearchManager. Each method calls
 * ensureInitialized first, then either returns all categories or runs a fuzzy search, and blank
 * queries return the full list.
 */
package com.calverex.smart.activator.home.entrance.search.repository

import android.os.Build
import androidx.annotation.RequiresApi
import com.calverex.smart.activator.core.kit.bean.CategorySearchBean
import com.calverex.smart.activator.home.entrance.search.cache.CategoryMemorySearchManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategorySearchRepositoryImpl : CategorySearchRepository {
    @RequiresApi(Build.VERSION_CODES.N)
    override suspend fun getAllCategories(): List<CategorySearchBean> = withContext(Dispatchers.IO) {
        CategoryMemorySearchManager.ensureInitialized()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override suspend fun searchCategories(query: String): List<CategorySearchBean> =
        withContext(Dispatchers.IO) {
            // isBlank treats both "" and whitespace-only input such as "  " as empty.
            if (query.isBlank()) {
                // 空查询 → 返回全部品类
                getAllCategories()
            } else {
                // The value ensureInitialized returns is ignored here, and only fuzzySearch's list
                // is returned.
                CategoryMemorySearchManager.ensureInitialized()
                CategoryMemorySearchManager.fuzzySearch(query)
            }
        }
}
