/*
 * Shows a list of charge cards, labelling a card of type 1 as the default card with no delete
 * button and every other card as a numbered card that can be deleted. Deletion is not done here:
 * the delete icon passes the bound item to a listener registered through setOnItemDeleteListener.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvodex.model.control.NebulaCardBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ChargingNebulaCardListAdapter(data: MutableList<NebulaCardBean>) :
    BaseQuickAdapter<NebulaCardBean, BaseViewHolder>(R.layout.item_nebula_card_info, data) {
    private var onItemDeleteListener: OnItemDeleteListener? = null

    interface OnItemDeleteListener {
        fun onDelete(item: NebulaCardBean?)
    }

    override fun convert(holder: BaseViewHolder, item: NebulaCardBean) {
        if (item.type == 1) {
            //默认卡
            holder.getView<TextView>(R.id.tv_card_name)
                .setText(context.getString(R.string.str_action_default))
            holder.getView<View>(R.id.iv_delete).visibility = View.GONE
            // A null or empty number shows as "--"; any other number is shown in upper case.
            holder.getView<TextView>(R.id.tv_card_num)
                .setText(
                    if (TextUtils.isEmpty(item.cardNum))
                        "--"
                    else
                        item.cardNum?.uppercase()
                )
        } else {
            // The number is the row position plus one, so the row at position 2 reads as the card
            // label followed by 3.
            holder.getView<TextView>(R.id.tv_card_name)
                .setText(context.getString(R.string.str_card) + (holder.getLayoutPosition() + 1))
            holder.getView<View>(R.id.iv_delete).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_card_num).setText(item.cardNum?.uppercase())
        }

        // The listener is set again on every bind, so a click always reports the item now in this
        // row; with no listener registered the click does nothing.
        holder.getView<ImageView>(R.id.iv_delete).setOnClickListener(View.OnClickListener { view: View ->
            if (onItemDeleteListener != null) {
                onItemDeleteListener!!.onDelete(item)
            }
        })
    }

    fun setOnItemDeleteListener(listener: OnItemDeleteListener) {
        onItemDeleteListener = listener
    }
}
