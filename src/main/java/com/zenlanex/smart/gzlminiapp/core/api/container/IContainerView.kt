package com.zenlanex.smart.gzlminiapp.core.api.container

import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.core.api.bean.GZLBoardItem

/** The page container of a mini app: its status bar, menu, board and loading, as the page's APIs change them. */
interface IContainerView {
    fun getCurrentPageId(): String?

    fun getCurrentBundle(): Bundle?

    fun showStatusBar()

    fun hideStatusBar()

    fun showMenuButton()

    fun hideMenuButton()

    fun showBoard()

    fun showRedBot(key: String, onlyCurrent: Boolean)

    fun hideRedBot(key: String, onlyCurrent: Boolean)

    fun resetBordMenus(onlyCurrent: Boolean, menus: List<GZLBoardItem>)

    fun resetSystemMenus(onlyCurrent: Boolean, menus: List<GZLBoardItem>)

    fun hideCustomMiniAppPageLoading()
}
