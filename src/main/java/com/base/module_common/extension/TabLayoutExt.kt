/*
 * Tab-layout helpers: one selects a segment tab only when the index is in range; the other shows
 * an edge shadow while the first or last tab is scrolled out of view.
 */
package com.base.module_common.extension

import com.orhanobut.logger.Logger

/**
 * SegmentTabLayout 安全设置当前的Tab
 */
fun com.flyco.tablayout.SegmentTabLayout.setCurrentTabSafe(index: Int){
    val tabCount = tabCount
    // An empty layout, or an index outside 0 until tabCount, leaves the selection unchanged.
    if (tabCount > 0 && index >= 0 && index < tabCount) {
        setCurrentTab(index)
    }
}

/**
 * 根据滚动状态显示隐藏阴影
 */
fun com.google.android.material.tabs.TabLayout.updateShadowVisibility(leftShadow: android.view.View?, rightShadow: android.view.View?){
    if(leftShadow==null || rightShadow==null) return
    val firstTab = getTabAt(0)
    val lastTab = getTabAt(tabCount-1)
    val tabLayoutWidth = width

    Logger.d("xsc firsttab ${firstTab?.view?.left}")
    Logger.d("xsc lastTab ${lastTab?.view?.right}")
    Logger.d("xsc scrollx ${scrollX}")

    // With no tabs, getTabAt returns null and !! throws. As an example, width 1000, scrollX 150
    // and a last-tab right edge of 1200 leave the right shadow visible, since 1200 > 1150.
    val isFirstTabFullyVisible = firstTab?.view?.left!! >= scrollX
    val isLastTabFullyVisible = lastTab?.view?.right!! <= scrollX + tabLayoutWidth

    leftShadow.visibility = if (isFirstTabFullyVisible) android.view.View.GONE else android.view.View.VISIBLE
    rightShadow.visibility = if (isLastTabFullyVisible) android.view.View.GONE else android.view.View.VISIBLE
}
