/*
 * Loads bills page by page. One lazily created PageDataConfig chooses the page number and one
 * lazily created MallRequest fetches it. loadFirstPage takes the config's initial page, and
 * loadMorePage asks the same config for the next page, so both methods share its paging state.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.ViewModel

import com.base.valvodex.request.MallRequest
import com.valvodex.model.page.PageDataConfig

import kotlin.Lazy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MallBillListViewModel : ViewModel() {
    private val requestLazy: Lazy<MallRequest> = lazy { createRequest() }
    private fun createRequest(): MallRequest = MallRequest()

    val request: MallRequest
        get() = requestLazy.value

    private val pageConfigLazy: Lazy<PageDataConfig> = lazy { createPageConfig() }

    private fun createPageConfig(): PageDataConfig = PageDataConfig()

    val pageConfig: PageDataConfig
        get() = pageConfigLazy.value

    fun loadFirstPage(orderSn: String? = null) {
        val nextPage = pageConfig.initialPage()
        request.fetchBillPage(nextPage)
    }

    /**
     * Runs on Dispatchers.Default, so the config is advanced and the fetch started off the
     * caller's thread.
     */
    suspend fun loadMorePage(): Unit = withContext(Dispatchers.Default) {
        val nextPage = pageConfig.loadMorePage()
        request.fetchBillPage(nextPage)
    }
}
