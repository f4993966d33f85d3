/*
 * Lists charge types as selectable rows, each with an icon, a label produced by
 * ChargingNebulaHistoryViewModel and a background color. The row at selectedPosition gets the
 * c_EDEDED background and its type's selected icon, while the others get c_ffffff and the
 * unselected icon. Types without icons hide the image. setSelectedPosition moves the selection and
 * redraws every row, and selectedType returns the type at that position.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.baseus.utils.safeCall
import com.valvodex.model.control.ChargeTypes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaHistoryViewModel

class ChargingNebulaDataHistoryTypeAdapter(data: MutableList<ChargeTypes>) :
    BaseQuickAdapter<ChargeTypes, BaseViewHolder>(R.layout.item_charging_nebula_type_rv, data) {
    internal var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: ChargeTypes) {
        val img = holder.getView<ImageView>(R.id.im)
        val icon = item.chargeTypeIcons
        if (icon != null) {
            img.setVisibility(View.VISIBLE)
            img.safeCall {
                // The selected row is found with indexOf, so a duplicate type takes the index of
                // its first occurrence.
                Glide.with(img).load(
                    (if (data.indexOf(item) == selectedPosition) icon
                        .select else icon.unselect)
                ).into(img)
            }
        } else {
            img.setVisibility(View.GONE)
        }
        holder.getView<TextView>(R.id.tv)
            .setText(ChargingNebulaHistoryViewModel.Companion.getTypeLabel(item.chargeType, context.getResources()))
        holder.itemView.setBackgroundColor(
            context.getResources().getColor(
                if (data.indexOf(item) == selectedPosition) R.color.c_EDEDED else R.color.c_ffffff, null
            )
        )
    }

    val selectedType: ChargeTypes
        get() = data.get(selectedPosition)

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
