/*
 * Drives a paged search through MallRequest, keyed by a search string kept in SavedStateHandle so
 * that it survives process recreation. loadFirstPage requests the initial page from pageConfig.
 * loadMore fetches the next page on the IO dispatcher and then reports whether more remain.
 * selectItem records the position, then passes the id and pageConfig to deleteReturn.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.MallRecommendBean
import com.valvodex.model.page.PageDataConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AfterMarketSearchViewModel(private val stateHandle: SavedStateHandle) : ViewModel() {

    companion object


    val request by lazy { MallRequest() }

    val pageConfig by lazy { PageDataConfig() }

    var position: Int? = null

    fun selectItem(position: Int, id: Long) {
        this.position = position
        request.deleteReturn(id, pageConfig)
    }

    fun loadFirstPage() {
        request.searchReturnPage(afterMarketSearchState, pageConfig.initialPage())
    }

    suspend fun loadMore(): Boolean {
        // Suspends until the request returns, so hasLoadMore below is read only after this call.
        withContext(Dispatchers.IO) {
            request.searchReturnPage(afterMarketSearchState, pageConfig.loadMorePage())
        }
        // Whether the pages known so far leave more to load.
        return pageConfig.hasLoadMore()
    }


    fun saveAfterMarketSearchState(value: String?) {
        stateHandle.set("after_market_search_state", value)
    }

    /**
     * Read from stateHandle on each access, so both loads use the latest saved value, or null.
     */
    val afterMarketSearchState: String? get() = stateHandle.get<String>("after_market_search_state")

    fun saveRecommendSearchState(value: MallRecommendBean?) {
        stateHandle.set("recommend_search_state", value)
    }

    val recommendSearchState: MallRecommendBean? get() = stateHandle.get<MallRecommendBean>("recommend_search_state")
}
