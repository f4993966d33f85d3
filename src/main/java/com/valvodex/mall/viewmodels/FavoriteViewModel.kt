/*
 * Fetches the favorites list page by page, with PageDataConfig choosing which page to request:
 * refresh asks for the initial page and loadMore asks for the next one.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.ViewModel
import com.base.valvodex.request.MallRequest
import com.valvodex.model.page.PageDataConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用于请求关注列表数据
 */
class FavoriteViewModel  : ViewModel() {
    val request: MallRequest by lazy {
        MallRequest()
    }
    val pageConfig:PageDataConfig by lazy { PageDataConfig() }

    /**
     * 刷新关注列表数据
     */
    fun refresh(){
        // Unlike loadMore, this runs on the caller's thread rather than switching to IO.
        request.fetchFavoritePage(pageConfig.initialPage())
    }

    /**
     * 加载更多关注列表数据
     */
    suspend fun loadMore(){
        withContext(Dispatchers.IO){
            request.fetchFavoritePage(pageConfig.loadMorePage())
        }
    }
}
