/*
 * Shows colour swatches in which only checked entries get a surrounding ring, while selectPosition
 * keeps the choice to a single entry.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundTextView

class DScentColorAdapter(data: MutableList<ColorWrap>) :
    BaseQuickAdapter<ColorWrap, BaseViewHolder>(R.layout.item_scent_color, data) {

    override fun convert(holder: BaseViewHolder, item: ColorWrap) {
        item?.let {
            holder.getView<RoundTextView>(R.id.rtv_color).delegate.setBackgroundColor(context.getColor(it.color))
            val rll_color = holder.getView<RoundLinearLayout>(R.id.rll_color)
            // The ring shows only for a checked entry and is stroked in the swatch's own colour,
            // with color read as a colour resource id.
            rll_color.visibility = if (it.checked) View.VISIBLE else View.GONE
            val delegate = rll_color.delegate
            delegate.setStrokeColor(rll_color.context.getColor(it.color))
        }
    }

    /**
     * Checks only the entry at position and unchecks all others before redrawing every row; a
     * position outside the list leaves every entry unchecked.
     */
    fun selectPosition(position: Int) {
        var index = 0
        for (data1 in data) {
            data1?.let {
                it.checked = index == position
            }
            index++
        }
        notifyDataSetChanged()
    }
}
