package com.zenlanex.smart.gzlminiapp.core.api.tabbar

/** The tab bar of a mini app, as the page's APIs change it (index is the tab's position). */
interface ITabSpec {
    fun showTabBar(animation: Boolean?)

    fun hideTabBar(animation: Boolean?)

    fun showTabBarRedDot(index: Int?)

    fun hideTabBarRedDot(index: Int?)

    fun setTabBarBadge(index: Int?, text: String?)

    fun removeTabBarBadge(index: Int?, text: String?)

    fun setTabBarItem(index: Int?, text: String?, iconPath: String?, selectedIconPath: String?)

    fun setTabBarStyle(color: String?, selectedColor: String?, backgroundColor: String?, borderStyle: String?)
}
