/*
 * Follows the same paging pattern as AfterMarketSearchViewModel, but the list is fetched by an Int
 * state kept in SavedStateHandle. selectItem records both the state and the position before
 * handing the id and pageConfig to deleteReturn. loadMore runs on the IO dispatcher and returns
 * nothing.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.valvodex.request.MallRequest
import com.valvodex.model.page.PageDataConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AfterMarketViewModel(private val stateHandle: SavedStateHandle) : ViewModel() {

    var state: Int? = null
    var position: Int? = null

    val request by lazy { MallRequest() }

    val pageConfig by lazy { PageDataConfig() }

    fun selectItem(position: Int, id: Long,state: Int) {
        this.state = state
        this.position = position
        request.deleteReturn(id, pageConfig)
    }

    fun loadFirstPage() {
        request.fetchReturnPage(afterMarketState, pageConfig.initialPage())
    }

    suspend fun loadMore() {
        withContext(Dispatchers.IO) {
            request.fetchReturnPage(afterMarketState, pageConfig.loadMorePage())
        }
    }


    fun saveAfterMarketState(value: Int?) {
        stateHandle.set("after_market_state_state", value)
    }

    companion object

    /**
     * Shares its key with saveAfterMarketState and stays null until a value is saved.
     */
    val afterMarketState: Int? get() = stateHandle.get<Int>("after_market_state_state")
}
