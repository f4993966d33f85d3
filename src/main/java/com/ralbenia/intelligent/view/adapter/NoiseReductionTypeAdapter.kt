/*
 * Shows a list of strings, colouring the one at selectedPosition dark and the rest light grey.
 * Assigning selectedPosition rebinds every row.
 */
package com.ralbenia.intelligent.view.adapter

import com.base.valvodex.utils.ContextCompatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class NoiseReductionTypeAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_noise_type, data) {

    var selectedPosition = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    val selectedItem
        get() = if (data.isNotEmpty() && data.size > selectedPosition) data[selectedPosition] else ""

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_type, item).setTextColor(R.id.tv_type, ContextCompatUtils.getColor(if (selectedPosition == holder.layoutPosition) R.color.c_111113 else R.color.c_b6b6b7))
    }
}
