/*
 * Shows function entries with a single selected position and one enabled flag shared by all rows.
 * The adapter starts with no data, disabled, and with selection -1. Choosing a row by position or
 * by mode always enables the list and redraws every row. setEnabledState only ever switches the
 * list off.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.BaseFunctionBean

class EarFunctionAdapter() : BaseQuickAdapter<BaseFunctionBean, BaseViewHolder>(R.layout.item_ear_function,null) {
    private var selectedPosition = -1
    private var enabled = false
    override fun convert(holder: BaseViewHolder, item: BaseFunctionBean) {
        val itemImg = holder.getView<ImageView>(R.id.item_img)
        itemImg.setImageResource(item.icon)
        // A row appears selected only when the list is enabled and its adapter position equals the
        // stored selection.
        itemImg.isSelected = enabled && selectedPosition == holder.adapterPosition

        itemImg.isEnabled = enabled
        holder.itemView.isEnabled = enabled

        holder.getView<TextView>(R.id.item_name).text = item.name
        holder.getView<TextView>(R.id.item_name).isEnabled = enabled
    }

    fun getSelectedItem(): BaseFunctionBean? {
        // The range check returns null for -1 or for an index beyond the current data.
        return if (selectedPosition in 0 until data.size) data[selectedPosition] else null
    }

    fun isOtherPosition(position: Int): Boolean {
        // This is also true for every position while nothing is selected (-1).
        return selectedPosition != position
    }

    fun setSelectedPosition(position: Int) {
        enabled = true
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun selectByMode(mode: String) {
        this.enabled = true

        // indexOfFirst gives -1 when no cmd matches, which clears the selection even though the
        // list becomes enabled.
        val position = data.indexOfFirst { it.cmd == mode }
        selectedPosition = position
        notifyDataSetChanged()
    }

    // Only disabling is applied here; enabling happens through selection.
    fun setEnabledState(enabled: Boolean) {
        if(!enabled) {
            this.enabled = enabled
            notifyDataSetChanged()
        }
    }
}
