/*
 * Lists account names and gives the row at selectedPosition the c_EDEDED background;
 * setSelectedPosition moves that highlight and redraws all rows.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ChargingNebulaDataHistoryAccountAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_charging_nebula_account_rv, data) {
    internal var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: String) {
        // The row index comes from indexOf, so duplicate names all take the index of the first
        // occurrence.
        holder.itemView.setBackgroundColor(
            context.getColor(
                if (data.indexOf(item) == selectedPosition) R.color.c_EDEDED else R.color.c_ffffff
            )
        )
        holder.getView<TextView>(R.id.tv_account)
            .setText(item)
    }

    /**
     * Reads the item at selectedPosition, so it throws when the list is empty or the position is
     * out of range.
     */
    val selectedAccount: String
        get() = data.get(selectedPosition)

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
