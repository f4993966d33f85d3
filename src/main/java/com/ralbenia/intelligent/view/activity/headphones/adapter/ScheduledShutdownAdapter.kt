package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean

/**
 * The shutdown times of the scheduled-shutdown popup (one DbValueBean a row, value in minutes);
 * the row of the chosen time shows as selected.
 */
class ScheduledShutdownAdapter(data: MutableList<DbValueBean>?) :
    BaseQuickAdapter<DbValueBean, BaseViewHolder>(R.layout.item_scheduled_shutdown, data) {

    private var selectedValue: Int? = null

    override fun convert(holder: BaseViewHolder, item: DbValueBean) {
        holder.getView<TextView>(R.id.tv_time).apply {
            text = item.des ?: item.value.toString()
            isSelected = item.value == selectedValue
        }
    }

    /** Marks the time [value] as chosen; null marks none. */
    fun updateSelectedValue(value: Int?) {
        selectedValue = value
        notifyDataSetChanged()
    }

    /** The row whose time is chosen, or null when none is. */
    fun getSelectedBean(): DbValueBean? = data.firstOrNull { it.value == selectedValue }
}
