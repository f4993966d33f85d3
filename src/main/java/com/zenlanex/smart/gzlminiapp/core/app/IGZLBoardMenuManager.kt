package com.zenlanex.smart.gzlminiapp.core.app

import com.zenlanex.smart.gzlminiapp.core.bean.CustomBoardItem
import java.util.concurrent.ConcurrentHashMap

/**
 * The items of one board of the more-menu (the mini app's own items or the system ones), for all
 * pages (no page path) or for one page.
 */
interface IGZLBoardMenuManager {
    fun clearBoardMenus()

    /** Sets the items of a page, or of every page when pagePath is null. */
    fun addBoardItems(pagePath: String?, items: List<CustomBoardItem>)

    /** The items of the page: its own when it has any, else those of every page. */
    fun getBoardMenus(pagePath: String?): List<CustomBoardItem>
}

private class BoardMenuManager : IGZLBoardMenuManager {
    private val pageItems = ConcurrentHashMap<String, List<CustomBoardItem>>()

    @Volatile
    private var allPageItems: List<CustomBoardItem> = emptyList()

    override fun clearBoardMenus() {
        pageItems.clear()
        allPageItems = emptyList()
    }

    override fun addBoardItems(pagePath: String?, items: List<CustomBoardItem>) {
        if (pagePath == null) allPageItems = ArrayList(items) else pageItems[pagePath] = ArrayList(items)
    }

    override fun getBoardMenus(pagePath: String?): List<CustomBoardItem> =
        pagePath?.let { pageItems[it] } ?: allPageItems
}

internal fun createCustomBoardManager(): IGZLBoardMenuManager = BoardMenuManager()

internal fun createSystemBoardManager(): IGZLBoardMenuManager = BoardMenuManager()
