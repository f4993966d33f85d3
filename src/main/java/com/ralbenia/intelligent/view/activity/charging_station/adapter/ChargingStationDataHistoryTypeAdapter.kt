/*
 * Lists the charge types as rows, each with an icon and a name taken from
 * ChargingStationHistoryViewModel.getTypeName. The row at selectedIndex gets a grey background and
 * its select icon; the others get white and their unselect icon. Changing the selection through
 * setSelectedIndex refreshes every row, so both the icon and the background switch together, and
 * getSelectedType returns the chosen entry.
 */
package com.ralbenia.intelligent.view.activity.charging_station.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.baseus.utils.safeCall
import com.valvodex.model.control.ChargeTypeIcon
import com.valvodex.model.control.ChargeTypes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationHistoryViewModel

class ChargingStationDataHistoryTypeAdapter(data: MutableList<ChargeTypes>) :
    BaseQuickAdapter<ChargeTypes, BaseViewHolder>(R.layout.item_charging_station_type_rv, data) {

    private var selectedIndex = 0;

    companion object {
        /**
         * Compares the item's position in the adapter's data, found through indexOf and so through
         * equality, with selectedIndex. The adapter passed in must therefore be the one holding
         * chargeType.
         */
        fun updateIcon(
            im: ImageView,
            adapter: ChargingStationDataHistoryTypeAdapter,
            chargeType: ChargeTypes, icon: ChargeTypeIcon
        ) {
            Glide.with(im).load(
                if (adapter.data.indexOf(chargeType) == adapter.selectedIndex) {
                    icon.select
                } else {
                    icon.unselect
                }
            ).into(im)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ChargeTypes) {
        holder.getView<ImageView>(R.id.im).also {
            val chargeTypeIcons = item.chargeTypeIcons
            if (chargeTypeIcons != null) {
                it.visibility = View.VISIBLE
                it.safeCall {
                    updateIcon(it, this@ChargingStationDataHistoryTypeAdapter, item, chargeTypeIcons)
                }
            } else {
                // Types without icons hide the image, which also clears it on recycled rows.
                it.visibility = View.GONE
            }
        }
        holder.getView<TextView>(R.id.tv).also {
            it.text = ChargingStationHistoryViewModel.getTypeName(item.chargeType, context.resources)
        }
        holder.itemView.setBackgroundColor(
            context.resources.getColor(
                if (data.indexOf(item) == selectedIndex) {
                    R.color.c_EDEDED
                } else {
                    R.color.c_ffffff
                }, null
            )
        )
    }

    fun setSelectedIndex(i: Int) {
        selectedIndex = i
        notifyDataSetChanged()
    }

    fun getSelectedType(): ChargeTypes {
        // Requires selectedIndex to lie within data; with an empty list the default of 0 is out of
        // range.
        return data[selectedIndex];
    }
}
