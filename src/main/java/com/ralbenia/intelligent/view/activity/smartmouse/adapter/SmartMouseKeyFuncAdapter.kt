/*
 * Binds each SmartMouseKeyFuncBean to a row that shows its icon and text. The row whose funcType
 * equals selectedValue is marked as chosen: its tick is shown and its container is set to
 * selected. Row clicks go to the listener set through setOnItemClickListener. The adapter never
 * changes the selection by itself, so callers pass the new value to setSelectedValue, which
 * redraws every row.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.base.module_common.extension.setTriggerClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.smartmouse.bean.SmartMouseKeyFuncBean

 class SmartMouseKeyFuncAdapter(data: MutableList<SmartMouseKeyFuncBean>) :
    BaseQuickAdapter<SmartMouseKeyFuncBean, BaseViewHolder>(R.layout.item_smartmouse_key_func, data) {
    private  var mOnItemClickListener: SmartMouseKeyFuncAdapter.OnItemClickListener? = null
    /**
     * Compared with each item's funcType; if no item matches, no row shows a tick or the selected
     * state.
     */
    internal  var selectedValue: String = "FF"

    override fun convert(holder: BaseViewHolder, item: SmartMouseKeyFuncBean){
        holder.getView<ConstraintLayout>(R.id.item_constrainL_smartmouse_keyfunc).setTriggerClick(500) {
            // Reads adapterPosition at click time rather than capturing a position at bind time,
            // so the reported index follows later moves. If no listener is set, the click does
            // nothing.
            mOnItemClickListener?.onItemClick(holder.adapterPosition,item)
        }
        val imagev_item_icon_smartmouse_keyfunc = holder.getView<ImageView>(R.id.imagev_item_icon_smartmouse_keyfunc)
        imagev_item_icon_smartmouse_keyfunc.setImageResource(item.leftImageRes)
        val tv_item_smartmouse_keyfunc = holder.getView<TextView>(R.id.tv_item_smartmouse_keyfunc)
        tv_item_smartmouse_keyfunc.setText(item.textRes)
        val imagev_item_icon_smartmouse_keyfunc_tick = holder.getView<ImageView>(R.id.imagev_item_icon_smartmouse_keyfunc_tick)
        imagev_item_icon_smartmouse_keyfunc_tick.setImageResource(item.tickImageRes)
        imagev_item_icon_smartmouse_keyfunc_tick.visibility=if(selectedValue == item.funcType) View.VISIBLE else View.GONE
        val item_constrainL_smartmouse_keyfunc = holder.getView<ConstraintLayout>(R.id.item_constrainL_smartmouse_keyfunc)
        item_constrainL_smartmouse_keyfunc.isSelected =  selectedValue == item.funcType
    }

    public fun setOnItemClickListener(onItemClickListener: SmartMouseKeyFuncAdapter.OnItemClickListener){
        this.mOnItemClickListener=onItemClickListener
    }

    public interface OnItemClickListener {
        fun onItemClick(position: Int, bean: SmartMouseKeyFuncBean)
    }

    fun setSelectedValue(selectedValue: String) {
        this.selectedValue = selectedValue
        // Redraws all rows because both the previously chosen row and the newly chosen row must
        // change.
        notifyDataSetChanged()
    }

}
