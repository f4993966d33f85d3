/*
 * Lists timer entries as rows, each with a start or close title built from the entry's hour and
 * minute and a matching status text. Each row can also show a checkbox whose changes are written
 * back to the entry's isSelect.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import com.valvodex.model.control.BsGanTimerBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class BsGanTimerAdapter protected constructor() :
    BaseQuickAdapter<BsGanTimerBean.TimerChild?, BaseViewHolder>(0) {
    /**
     * false 隐藏选择框
     * true 显示选择框，勾选变化时更新选中状态
     */
    var checkable: Boolean = false

    override fun convert(holder: BaseViewHolder, item: BsGanTimerBean.TimerChild?) {
        if (item != null) {

            holder.getView<TextView>(R.id.tv_title).text = context.resources.getString(
                (if (item.statues == 0)
                    R.string.str_bs_gan_start_timer
                else
                    R.string.str_bs_gan_close_timer),
                item.houre,
                item.minute
            )
            holder.getView<TextView>(R.id.tv_status).text = context.resources.getString(
                (if (item.statues == 0)
                    R.string.timing_task_open
                else
                    R.string.timing_task_close)
            )
            // cb_check is read as a CompoundButton, and the selection is recorded from its
            // checked state changes.
            val cbCheck = holder.getView<CompoundButton>(R.id.cb_check)
            // INVISIBLE rather than GONE keeps the row layout the same whether the box is shown or
            // not.
            cbCheck.visibility = if (checkable) View.VISIBLE else View.INVISIBLE
            // Recycled rows still carry the previous item's listener, so it is removed first;
            // otherwise setting isChecked would write this item's state into the earlier item.
            cbCheck.setOnCheckedChangeListener(null)
            cbCheck.isChecked = item.isSelect
            cbCheck.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> item.isSelect = isChecked }
        }
    }
}
