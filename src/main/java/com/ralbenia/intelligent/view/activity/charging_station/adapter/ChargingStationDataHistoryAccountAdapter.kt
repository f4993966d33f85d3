/*
 * Lists account names as plain text rows and tints the one at selectedIndex grey while the others
 * stay white. Callers change the selection through setSelectedIndex and read it back with
 * getSelectedAccount.
 */
package com.ralbenia.intelligent.view.activity.charging_station.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ChargingStationDataHistoryAccountAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_charging_station_account_rv, data){

    private var selectedIndex = 0;

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.setBackgroundColor(
            context.getColor(
                if (data.indexOf(item) == selectedIndex) {
                    R.color.c_EDEDED
                } else {
                    R.color.c_ffffff
                }
            )
        )
        (holder.itemView as TextView).text = item
    }

    fun setSelectedIndex(i: Int) {
        selectedIndex = i
        // Redraws every row so the old highlight clears.
        notifyDataSetChanged()
    }

    fun getSelectedAccount(): String {
        // Requires selectedIndex to lie within data; with an empty list the default of 0 is out of
        // range.
        return data[selectedIndex];
    }
}
