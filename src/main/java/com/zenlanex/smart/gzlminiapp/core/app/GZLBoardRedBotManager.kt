/*
 * Tracks red-dot badges on board menu items for each page, with a shared entry under ALL for dots
 * set on every page. Show and hide calls write into either the page entry or the ALL entry. The
 * count queries first gather the keys of the page's custom and system items. They then read the
 * page entry if one exists, and otherwise the ALL entry.
 */
package com.zenlanex.smart.gzlminiapp.core.app

import com.zenlanex.smart.gzlminiapp.core.bean.CustomBoardItem
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

class GZLBoardRedBotManager private constructor(
    val miniApp: MiniApp
) : IGZLBoardRedBotManger {

    companion object {

        const val ALL = "ALL"

        fun newInstance(miniApp: MiniApp): IGZLBoardRedBotManger {
            return GZLBoardRedBotManager(miniApp)
        }
    }

    private val redBotMap: MutableMap<String, GZLBoardRedBotInfoBean> by lazy {
        createRedBotMap()
    }

    override fun getAllRedBotNum(pagePath: String): Int {
        val allItemKeys = ArrayList<CustomBoardItem>().apply {
            addAll(GZLMiniAppUtil.getCustomBoardItems(miniApp, pagePath) ?: emptyList())
            addAll(GZLMiniAppUtil.getSystemBoardItems(miniApp, pagePath) ?: emptyList())
        }.map { it.key }
        // Page-specific red dots take precedence over the ones set for all pages
        val redbotNum = redBotMap[pagePath] ?: redBotMap[ALL]
        return redbotNum?.getBotNumByFilterItemKeys(allItemKeys) ?: 0
    }

    override fun getRedBotNum(
        itemKey: String,
        pagePath: String
    ): Int {
        val itemKeyTemp = ArrayList<CustomBoardItem>().apply {
            addAll(GZLMiniAppUtil.getCustomBoardItems(miniApp, pagePath) ?: emptyList())
            addAll(GZLMiniAppUtil.getSystemBoardItems(miniApp, pagePath) ?: emptyList())
        }.firstOrNull { it.key == itemKey } ?: return 0
        val redBot = redBotMap[pagePath] ?: redBotMap[ALL]
        return redBot?.getBotNum(itemKeyTemp.key) ?: 0
    }

    override fun hiddenRedBot(
        itemKey: String,
        pagePath: String,
        onlyCurrent: Boolean
    ) {
        if (!onlyCurrent) redBotMap[pagePath]?.clear(itemKey)
        // With onlyCurrent true, this creates a page entry if one is missing. From then on, reads
        // for that page no longer fall back to the ALL entry.
        redBotMap.getOrPut(if (onlyCurrent) pagePath else ALL) { GZLBoardRedBotInfoBean() }.clear(itemKey)
    }

    override fun showRedBot(
        itemKey: String,
        pagePath: String,
        onlyCurrent: Boolean
    ) {
        if (!onlyCurrent) redBotMap[pagePath]?.plus(itemKey)
        redBotMap.getOrPut(if (onlyCurrent) pagePath else ALL) { GZLBoardRedBotInfoBean() }.plus(itemKey)
    }

    private fun createRedBotMap(): MutableMap<String, GZLBoardRedBotInfoBean> =
        java.util.concurrent.ConcurrentHashMap()
}
