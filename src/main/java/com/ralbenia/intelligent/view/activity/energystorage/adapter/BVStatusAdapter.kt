/*
 * Binds battery status rows in a list: each row shows the index, voltage and electricity strings
 * of a BVStatusData, and rows flagged as errors turn red and show iv_icon. Only the row at
 * position 0 shows the gr_top header group.
 */
package com.ralbenia.intelligent.view.activity.energystorage.adapter

import android.view.View
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class BVStatusAdapter(data: MutableList<BVStatusData>) :
    BaseQuickAdapter<BVStatusData, BaseViewHolder>(R.layout.item_ngr_bv_status, data) {
    override fun convert(holder: BaseViewHolder, item: BVStatusData) {
        // Visibility is set in both branches on every bind because recycled holders can move
        // between positions.
        if (holder.layoutPosition == 0) {
            holder.getView<Group>(R.id.gr_top).visibility = View.VISIBLE
        } else {
            holder.getView<Group>(R.id.gr_top).visibility = View.GONE
        }
        holder.getView<Group>(R.id.gr_content).visibility = View.VISIBLE

        holder.setText(R.id.tv_bv_value_left, item.index)
        holder.setText(R.id.tv_bv_value_center, item.voltage)
        holder.setText(R.id.tv_bv_value_right, item.electricity)

        // Grey by default; an error row switches all three texts to red.
        var color = context.getColor(R.color.c_b1b1b1)
        if (item.isError) {
            color = context.getColor(R.color.c_F30000)
        }
        holder.setVisible(R.id.iv_icon, item.isError)
        holder.setTextColor(R.id.tv_bv_value_left, color)
        holder.setTextColor(R.id.tv_bv_value_center, color)
        holder.setTextColor(R.id.tv_bv_value_right, color)
    }
}
