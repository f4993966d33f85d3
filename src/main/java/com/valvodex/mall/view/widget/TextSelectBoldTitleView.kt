/*
 * Pager tab title that recolors and fake-bolds its text when selected, and restores normal color
 * and weight when deselected.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 选中时标题加粗，未选中时恢复常规字重
 */
class TextSelectBoldTitleView(context: Context) : SimplePagerTitleView(context) {
    /**
     * The index and count are ignored, so every tab behaves alike.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
        paint.isFakeBoldText = true
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
        paint.isFakeBoldText = false

    }
}
