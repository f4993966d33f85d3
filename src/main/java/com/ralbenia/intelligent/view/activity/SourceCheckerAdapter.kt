/*
 * Binds a list of audio sources to rows that each show a rounded picture, a title and a selection
 * marker. Selection lives in each item's isSelected flag. selectItem rewrites those flags and
 * redraws every row. Lookups use the item's own index field, not its position in the list.
 */
package com.ralbenia.intelligent.view.activity

import android.view.View
import android.widget.TextView
import com.base.baseus.utils.DensityUtil
import com.base.module_common.widget.CustomRoundImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class SourceCheckerAdapter(data: MutableList<SourceDataHolder>) : BaseQuickAdapter<SourceDataHolder, BaseViewHolder>(R.layout.item_sleep_helper_source_check,data) {

    override fun convert(holder: BaseViewHolder, item: SourceDataHolder) {
        val img =  holder.getView<CustomRoundImageView>(R.id.img)
        // 9dp converted to pixels for the current density and applied to all four corners.
        val round  = DensityUtil.dp2px(context,9f)
        img.setRadius(round,round,round,round)
        Glide.with(img.context)
            .load(item.audioPicUrl)
            .into(img)
          holder.getView<View>(R.id.select).visibility = if (item.isSelected) View.VISIBLE else View.GONE
         holder.getView<TextView>(R.id.title).text = item.audiotitle

    }

   fun getSelectedItem() = data.find { it.isSelected }

    fun getSelectedIndex(): Int {
        // -1 means no item is selected. Otherwise the item's index field is returned, which need
        // not equal its position.
        val selected = getSelectedItem() ?: return -1
        return selected.index
    }

    fun selectItem(index:Int,call:(SourceDataHolder)->Unit) {
        data.forEach {
            // Every other item is cleared. If no item has this index, all are deselected and call
            // never runs; if two items share it, both are selected and call runs for each.
            it.isSelected = (index == it.index)
            if(it.isSelected) {
                call(it)
            }
        }
        // A full refresh is needed because any row's marker may have changed.
        notifyDataSetChanged()
    }
}
