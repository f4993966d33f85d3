/*
 * Renders a row of text tabs with the same equal-width layout and selection model as
 * EarSoundTabAdapter. The selected tab's name is coloured c_000000 and the rest c_999999. A tab
 * looks selected only when its isSelected flag is set and selectable is true, so
 * setSelectable(false) greys every tab without changing the flags.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.view.View
import android.widget.TextView

import com.base.valvodex.utils.ContextCompatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.NewBaseFunctionBean
import com.ralbenia.intelligent.view.fragment.ear.model.applyTextColor

/**
 *desc   : 耳机音效标题tab
 *
 */
class EarSoundTitleTabAdapter(data: MutableList<NewBaseFunctionBean>?, earSoundTabSize: EarSoundTabSize) :
    BaseQuickAdapter<NewBaseFunctionBean, BaseViewHolder>(R.layout.item_ear_sound_title_tab, data) {

    var tabSize: EarSoundTabSize = earSoundTabSize

    private var selectable:Boolean = true

    /**
     * Fixed at construction from the initial list size; for example, 3 tabs each get a third of
     * dp314 minus dp6, and a null or empty list counts as one tab.
     */
    val itemWidth=(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp314) - ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6))
        .div((data?.size ?: 1).coerceAtLeast(1))

    override fun convert(holder: BaseViewHolder, item: NewBaseFunctionBean) {
        //改变每个item的大小
        holder.getView<View>(R.id.cl_item_root).layoutParams.width=itemWidth
        val view = holder.getView<TextView>(R.id.tv_noise )
        if (item.isSelected&&selectable ){
            view.applyTextColor(R.color.c_000000)
        }else{
            view.applyTextColor(R.color.c_999999)
        }
        view.text=item.name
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
        // Indices at or past itemCount are ignored; otherwise every tab except the one at index is
        // cleared, and all tabs are rebound.
        if (itemCount <= index) return
        for (i in 0 until itemCount){
            if (i == index) getItem(i).isSelected = true
            else getItem(i).isSelected = false
        }
        notifyDataSetChanged()
    }
}
