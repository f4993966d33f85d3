/*
 * Lists order status filters and highlights one selected row, tracked by its layout position.
 * setSelectedPosition stores the new position and rebinds every row, so the old highlight is
 * cleared.
 */
package com.valvodex.mall.adapter

import android.graphics.Color
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.OrderStatusBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderFilterAdapter(data: MutableList<OrderStatusBean?>?) :
    BaseQuickAdapter<OrderStatusBean?, BaseViewHolder>(R.layout.item_order_status_pop, data) {

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private var selectedPosition: Int = 0

    private fun isSelected(helper: BaseViewHolder?): Boolean {
        return selectedPosition == helper?.layoutPosition
    }

    override fun convert(helper: BaseViewHolder, item: OrderStatusBean?) {
        val tStatus = helper.getView<TextView>(R.id.t_status)
        tStatus?.text = item?.name
        tStatus?.setBackgroundColor(
            if (isSelected(helper)) ContextCompatUtils.getColor(R.color.c_333333) else Color.TRANSPARENT
        )
        tStatus?.setTextColor(resolveTextColor(helper))
    }

    fun resolveTextColor(helper: BaseViewHolder?): Int {
        // The selected row gets c_ffffff text over its c_333333 background. Among unselected rows,
        // row 0 uses c_000000 and all others use c_82000000.
        return when {
            isSelected(helper) -> ContextCompatUtils.getColor(R.color.c_ffffff)
            helper?.layoutPosition == 0 -> ContextCompatUtils.getColor(R.color.c_000000)
            else -> ContextCompatUtils.getColor(R.color.c_82000000)
        }
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }
}
