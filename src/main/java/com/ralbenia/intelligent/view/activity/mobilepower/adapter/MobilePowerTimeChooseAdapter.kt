package com.ralbenia.intelligent.view.activity.mobilepower.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.mobilepower.bean.TimeData

/**
 * The countdown presets in a grid. The last entry is the custom duration: it reads "custom" until
 * a time is picked, then shows that time. The list is used as is, so the screen reads the chosen
 * entry's time from the same objects.
 */
class MobilePowerTimeChooseAdapter(data: List<TimeData>?) :
    BaseQuickAdapter<TimeData, BaseViewHolder>(R.layout.item_mobile_power_time_choose, data as? MutableList<TimeData> ?: data?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: TimeData) {
        val timeView = holder.getView<TextView>(R.id.tv_time)
        timeView.text = if (item.time < 0) {
            context.getString(R.string.str_custom_time)
        } else {
            "${item.time}${context.getString(R.string.str_minute_unit)}"
        }
        timeView.isSelected = item.isChosen
    }

    /**
     * Marks the entry at index as the only chosen one. A time of 0 or more is the picked custom
     * duration and is stored in that entry.
     */
    fun updateSelection(index: Int, time: Int) {
        data.forEachIndexed { i, timeData ->
            timeData.isChosen = i == index
            if (i == index && time >= 0) timeData.time = time
        }
        notifyDataSetChanged()
    }
}
