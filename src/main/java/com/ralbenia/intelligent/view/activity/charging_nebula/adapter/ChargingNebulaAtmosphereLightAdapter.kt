/*
 * Binds atmosphere light color items into a list, drawing each item's drawable into an image and
 * showing a selection background only on the row whose layout position equals selectedPosition.
 * Every row gets a uniform 2dp image padding except the row at position 7.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.adapter

import android.view.View
import android.widget.ImageView
import com.base.baseus.utils.DensityUtil
import com.valvodex.model.control.AtmosphereLightColorBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ChargingNebulaAtmosphereLightAdapter protected constructor() :
    BaseQuickAdapter<AtmosphereLightColorBean, BaseViewHolder>(0) {
    /**
     * Defaults to 0, so the first row starts highlighted; assigning it does not redraw any row, so
     * the caller must notify the adapter afterwards.
     */
    var selectedPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: AtmosphereLightColorBean) {
        holder.getView<View>(R.id.rl_color_select_bg).visibility =
            if (holder.getLayoutPosition() == selectedPosition) View.VISIBLE else View.GONE

        holder.getView<ImageView>(R.id.iv_color).setImageResource(item.drawableId)
        if(holder.getLayoutPosition() != 7) {
            holder.getView<View>(R.id.iv_color).setPadding(
                DensityUtil.dp2px(context, 2f),
                DensityUtil.dp2px(context, 2f),
                DensityUtil.dp2px(context, 2f),
                DensityUtil.dp2px(context, 2f)
            )
        } else {
            // Position 7 uses its own narrower padding
            holder.getView<ImageView>(R.id.iv_color).setPadding(
                DensityUtil.dp2px(context, 0.1f),
                DensityUtil.dp2px(context, 1.2f),
                DensityUtil.dp2px(context, 0.1f),
                DensityUtil.dp2px(context, 1.2f)
            )
        }
    }
}
