/*
 * Binds each StatisticsData item into one list row by writing cell, voltage and current as text
 * and showing or hiding a repair icon. The constructor is protected, so callers create instances
 * through subclasses. The layout id is passed to the base adapter.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.mobilepower.bean.StatisticsData

class MobileStatisticsAdapter protected constructor() : BaseQuickAdapter<StatisticsData, BaseViewHolder>(0) {
    override fun convert(holder: BaseViewHolder, item: StatisticsData) {
        // Each integer is shown as its decimal string, so a voltage of 3700 becomes "3700".
        item?.run {
            holder.getView<TextView>(R.id.tv_cell).text = "$cell"
            holder.getView<TextView>(R.id.tv_voltage).text = "$voltage"
            holder.getView<TextView>(R.id.tv_current).text = "$current"

            // Any repairNum above zero shows the repair icon. Zero, the default, and
            // negative values hide it.
            val vis = if (repairNum > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.getView<View>(R.id.img_repair).visibility = vis
        }
    }
}
