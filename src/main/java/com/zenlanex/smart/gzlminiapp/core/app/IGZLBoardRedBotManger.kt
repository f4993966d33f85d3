package com.zenlanex.smart.gzlminiapp.core.app

/**
 * Keeps the red dots of a mini app's more-menu board items, per page path or for all pages.
 */
interface IGZLBoardRedBotManger {

    /** The number of red dots on all board items shown on the page. */
    fun getAllRedBotNum(pagePath: String): Int

    /** The number of red dots on one board item of the page (0 when the page lacks the item). */
    fun getRedBotNum(itemKey: String, pagePath: String): Int

    /** Takes the red dot off an item, on this page only or on all pages. */
    fun hiddenRedBot(itemKey: String, pagePath: String, onlyCurrent: Boolean)

    /** Puts a red dot on an item, on this page only or on all pages. */
    fun showRedBot(itemKey: String, pagePath: String, onlyCurrent: Boolean)
}
