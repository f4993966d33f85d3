/*
 * Tracks list paging state: the page number, request size, known total and items deleted since the
 * last successful load. Call initialPage or loadMorePage before each request; both save the
 * previous page and size, and loadFail restores them. loadSuccess then records the total and
 * clears the deletion counters. onDelete makes the next loadMorePage step the page back.
 */
package com.valvodex.model.page

import kotlin.math.abs

data class PageDataConfig(
    var page: Int = 1,
    var loadSize: Int = INITIAL_PAGE_SIZE,
    var sort: ArrayList<String> = arrayListOf(),
    var totalSize: Int = -1,
) {

    private var lastPage: Int

    private var lastLoadSize: Int

    // 当前数据条数
    private var currentSize = 0

    private var itemDelta: Int = 0

    private var pageDelta: Int = 0

    init {
        lastPage = page
        lastLoadSize = loadSize
    }

    private fun loadMoreCommon(): PageDataConfig {
        lastPage = page
        lastLoadSize = loadSize
        if (totalSize == -1) {
            // 首页初始加载的数据量是30条，当前页码就为1，下次加载的时候页码应该为4；加载60条数据，页码应该为7
            page += loadSize / NETWORK_PAGE_SIZE
            loadSize = INITIAL_PAGE_SIZE
            return this
        }
        if (itemDelta < 0) {
            // 这个列表有delete事件了
            pageDelta = abs(itemDelta) / loadSize
            if (page - pageDelta < 1) {
                page = 1
            } else {
                page -= pageDelta
            }
        } else if (totalSize >= page * loadSize + itemDelta) {
            page += loadSize / NETWORK_PAGE_SIZE
        }
        loadSize = if (page == 1) {
            INITIAL_PAGE_SIZE
        } else {
            NETWORK_PAGE_SIZE
        }
        return this
    }

    fun hasLoadMore(): Boolean = totalSize == -1 || totalSize > currentSize

    /**
     * 初始化请求
     */
    fun initialPage(): PageDataConfig {
        lastPage = page
        lastLoadSize = loadSize
        page = 1
        loadSize = INITIAL_PAGE_SIZE
        return this
    }

    fun loadFail() {
        this.page = lastPage
        this.loadSize = lastLoadSize
    }

    /**
     * 加载分页
     */
    fun loadMorePage(): PageDataConfig = loadMoreCommon()


    fun loadSuccess(page: PageData<*>?) {
        if (page == null) {
            return
        }
        // The total is taken only from the first successful response; after that, only onDelete
        // lowers it.
        if (totalSize == -1) {
            totalSize = page.totalElements
        }
        if (itemDelta != 0) {
            itemDelta = 0
            pageDelta = 0
        }
    }

    fun onDelete() {
        if (totalSize > 0) {
            totalSize--
        }
        itemDelta--
    }

    fun setCurrentSize(size: Int) {
        currentSize = size
    }

    companion object {

        const val INITIAL_PAGE_SIZE: Int = 30

        const val NETWORK_PAGE_SIZE: Int = 10
    }
}
