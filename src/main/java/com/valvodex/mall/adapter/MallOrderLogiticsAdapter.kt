/*
 * Shows a parcel's tracking history as a timeline, one row per trace with its time and station
 * text. Each bind first paints both texts grey and then restyles the row by its position. The top
 * row is orange, the bottom row gets the start marker, and middle rows get a grey dot and the
 * connector view. The top row's tag icon also depends on a state value that callers supply through
 * setLogisticsState.
 */
package com.valvodex.mall.adapter

import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.LogiticsDetailsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallOrderLogiticsAdapter(data: MutableList<LogiticsDetailsBean.TracesDTO>?) :
    BaseQuickAdapter<LogiticsDetailsBean.TracesDTO, BaseViewHolder>(
        R.layout.item_order_logitics,
        data
    ) {

    /**
     * Only the top row reads this value; 0 until setLogisticsState is called.
     */
    private var logisticsState: Int = 0

    /**
     * Grey is applied first on every bind so that a recycled holder that last showed the orange
     * top row loses that colour.
     */
    override fun convert(holder: BaseViewHolder, item: LogiticsDetailsBean.TracesDTO) {
        holder.setText(R.id.tv_time, item.acceptTime)
            .setText(R.id.tv_process, item.acceptStation)
            .setTextColor(
                R.id.tv_time,
                ContextCompatUtils.getColor(R.color.c_adadad)
            )
            .setTextColor(
                R.id.tv_process,
                ContextCompatUtils.getColor(R.color.c_adadad)
            )
        // The first entry is highlighted, the last one shows the start marker
        when (holder.layoutPosition) {
            0 -> {
                holder.setTextColor(
                    R.id.tv_time,
                    ContextCompatUtils.getColor(R.color.c_F25C2F)
                )
                    .setTextColor(R.id.tv_process, ContextCompatUtils.getColor(R.color.c_F25C2F))
                // State 3 shows the end icon on the top row; any other value hides the tag and
                // uses the orange dot instead.
                if (logisticsState == 3) {
                    holder.setImageDrawable(
                        R.id.iv_tag,
                        ContextCompatUtils.getDrawable(R.mipmap.icon_logitics_end)
                    ).setVisible(R.id.iv_tag, true)
                } else {
                    holder.setGone(R.id.iv_tag, true)
                        .setImageResource(R.id.iv, R.drawable.shape_round_f25c2f_d5)
                }
            }
            // With a single trace, position 0 matches first, so that lone row is styled as the top
            // row and never shows the start marker.
            data.size - 1 -> {
                holder.setImageDrawable(
                    R.id.iv_tag,
                    ContextCompatUtils.getDrawable(R.mipmap.icon_logitics_start)
                )
                    .setVisible(R.id.iv_tag, true).setVisible(R.id.view, false)
            }
            else -> {
                holder.setVisible(R.id.iv_tag, false).setVisible(R.id.view, true)
                    .setImageResource(R.id.iv, R.drawable.shape_round_c7c7c7_d5)
            }
        }

    }

    /**
     * Changing the state redraws every row, though only position 0 changes appearance.
     */
    fun setLogisticsState(dataState: Int) {
        logisticsState = dataState
        notifyDataSetChanged()
    }
}
