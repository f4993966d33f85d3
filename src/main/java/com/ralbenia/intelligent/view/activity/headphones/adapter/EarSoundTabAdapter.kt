/*
 * Renders a row of icon tabs with BaseQuickAdapter, giving each tab an equal share of a fixed
 * width. Selection lives in each NewBaseFunctionBean's isSelected flag, which selectTab rewrites
 * so that one tab is selected. setSelectable can hide the highlight without changing those flags,
 * and tabSize sets the icon size on every bind.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.base.valvodex.utils.ContextCompatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.NewBaseFunctionBean

/**
 *desc   : 耳机音效tab
 *
 */

class EarSoundTabAdapter(data: MutableList<NewBaseFunctionBean>?, earSoundTabSize: EarSoundTabSize) :
    BaseQuickAdapter<NewBaseFunctionBean, BaseViewHolder>(R.layout.item_ear_sound_tab, data) {

    var tabSize: EarSoundTabSize = earSoundTabSize

    private var selectable: Boolean = true

    /**
     * Computed once from the constructor's list: dp314 minus dp6, integer-divided by the tab
     * count, so 4 tabs each get a quarter. A null or empty list divides by 1, and later data
     * changes do not recompute it.
     */
    val itemWidth = (ContextCompatUtils.getDimensionPixelSize(R.dimen.dp314) - ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6))
        .div((data?.size ?: 1).coerceAtLeast(1))

    override fun convert(holder: BaseViewHolder, item: NewBaseFunctionBean) {
        //改变每个item的大小
        holder.getView<View>(R.id.cl_item_root).layoutParams.width = itemWidth
        val iv = holder.getView<ImageView>(R.id.iv_item)
        iv.isSelected = item.isSelected && this.selectable
        iv.setBackgroundResource(item.icon)
        // SIZE_SMALL gives a 20dp square icon; any other size gives 28dp.
        if (tabSize == EarSoundTabSize.SIZE_SMALL) {
            iv.layoutParams.width = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp20)
            iv.layoutParams.height = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp20)
        }else{
            iv.layoutParams.width =  ContextCompatUtils.getDimensionPixelSize(R.dimen.dp28)
            iv.layoutParams.height = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp28)
        }
        holder.getView<LinearLayout>(R.id.ll_item_button).isSelected =
            item.isSelected && this.selectable
    }

    fun setSelectable(isEnable: Boolean) {
        this.selectable = isEnable
        notifyDataSetChanged()
    }

    /**
     * 选中指定的tab
     *
     * @param index 选中的位置
     */
    fun selectTab(index: Int) {
        // An index at or past the end changes nothing, while a negative index passes this check
        // and deselects every tab.
        if (itemCount <= index) return
        for (i in 0 until itemCount) {
            if (i == index) getItem(i).isSelected = true
            else getItem(i).isSelected = false
        }
        notifyDataSetChanged()
    }
}
