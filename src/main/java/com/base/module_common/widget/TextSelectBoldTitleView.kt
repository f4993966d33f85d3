/*
 * Pager title that shows the selected title in the selected color with fake bold, and deselected
 * titles in the normal color without it; a per-state size is applied only once set.
 */
package com.base.module_common.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class TextSelectBoldTitleView(context: Context?) : SimplePagerTitleView(context) {
    private var selectTextSize:Float? = null
    private var unselectTextSize:Float? = null
    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
        // The textSize setter reads values as scaled pixels (sp).
        selectTextSize?.let { textSize = it }
        paint.isFakeBoldText = true
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
        unselectTextSize?.let { textSize = it }
        paint.isFakeBoldText = false
    }

    fun setSelectTextSize(selectTextSize:Float?) {
        this.selectTextSize = selectTextSize
    }

    fun setUnselectTextSize(unselectTextSize:Float?) {
        this.unselectTextSize = unselectTextSize
    }
}
