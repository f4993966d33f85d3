package com.calverex.smart.activator.home.entrance.search.cache

import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.CategorySearchBean
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps the searchable device categories in memory once they are fetched, and searches them by
 * name and pairing description. An empty answer (an error included) is not kept, so the next
 * search fetches again.
 */
internal object CategoryMemorySearchManager {

    @Volatile
    private var categories: List<CategorySearchBean>? = null

    private val requestIds = AtomicInteger()

    /** The categories, fetched first when none are kept. */
    suspend fun ensureInitialized(): List<CategorySearchBean> {
        categories?.let { return it }
        val fetched = suspendCancellableCoroutine<List<CategorySearchBean>> { cont ->
            ThingActivatorCoreKit.getCommonBizOpt().getAllThirdLevelSearchData(
                CategoryMemorySearchResponse(requestIds.incrementAndGet(), cont)
            )
        }
        if (fetched.isNotEmpty()) categories = fetched
        return fetched
    }

    /**
     * The kept categories whose name or pairing description contains [query], case ignored;
     * those whose name contains it come first.
     */
    fun fuzzySearch(query: String): List<CategorySearchBean> {
        val key = query.trim().lowercase(Locale.getDefault())
        val all = categories ?: return emptyList()
        if (key.isEmpty()) return all
        val byName = all.filter { it.name?.lowercase(Locale.getDefault())?.contains(key) == true }
        val byDes = all.filter {
            it !in byName && it.activatorDes?.lowercase(Locale.getDefault())?.contains(key) == true
        }
        return byName + byDes
    }
}
