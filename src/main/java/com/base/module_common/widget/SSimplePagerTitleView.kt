package com.base.module_common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * A text tab title that also swaps its background between a normal and a selected drawable, and
 * tells a listener when it is selected (its index and the tab count).
 */
class SSimplePagerTitleView(context: Context) : SimplePagerTitleView(context) {
    var normalBgDrawable: Drawable? = null
    var selectedBgDrawable: Drawable? = null
    private var titleChangeListener: ((Int, Int) -> Unit)? = null

    fun setOnPagerTitleChangeListener(listener: (index: Int, totalCount: Int) -> Unit) {
        titleChangeListener = listener
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        background = selectedBgDrawable
        titleChangeListener?.invoke(index, totalCount)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        background = normalBgDrawable
    }
}
