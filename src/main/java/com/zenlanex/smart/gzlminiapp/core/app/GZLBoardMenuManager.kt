/*
 * Turns a list of board items into the item type a board menu manager accepts, and replaces that
 * manager's items with them. The custom and system managers it exposes are each built once, on
 * first access, and then reused by that instance.
 */
package com.zenlanex.smart.gzlminiapp.core.app

import com.zenlanex.smart.gzlminiapp.core.api.bean.GZLBoardItem
import com.zenlanex.smart.gzlminiapp.core.bean.CustomBoardItem

class GZLBoardMenuManager private constructor() {

    companion object {
        @JvmStatic
        fun newInstance(): GZLBoardMenuManager {
            return GZLBoardMenuManager()
        }
    }

    val customBoardManager: IGZLBoardMenuManager by lazy {
        createCustomBoardManager()
    }

    val systemBoardManager: IGZLBoardMenuManager by lazy {
        createSystemBoardManager()
    }

    fun resetBoardMenu(
        manager: IGZLBoardMenuManager,
        pagePath: String?,
        onlyCurrent: Boolean,
        menus: List<GZLBoardItem>
    ) {
        // Clearing happens before the empty check, so an empty list leaves the manager with no
        // items.
        manager.clearBoardMenus()
        if (menus.isEmpty()) {
            return
        }
        val itemList = ArrayList<CustomBoardItem>(menus.size)
        menus.forEach {
            // Only the key, icon path, text and show flag are copied into each new item.
            itemList.add(CustomBoardItem().apply {
                this.key = it.key
                this.iconPath = it.iconPath
                this.text = it.text
                this.show = it.isShow
            })
        }
        // A null page path applies the items to every page
        manager.addBoardItems(
            if (onlyCurrent) pagePath else null,
            itemList
        )
    }

}
