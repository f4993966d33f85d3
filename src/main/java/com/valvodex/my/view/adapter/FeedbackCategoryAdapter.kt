/*
 * Single-choice list of AddDevicesListBean names. The row whose position equals selectedPosition
 * is bold and shows the check icon, and all others are normal with it hidden. setSelectedPosition
 * stores the index and redraws every row; -1 means nothing is selected.
 */
package com.valvodex.my.view.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.valvodex.model.control.AddDevicesListBean
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackCategoryAdapter(mList: MutableList<AddDevicesListBean>?) :
    BaseQuickAdapter<AddDevicesListBean, BaseViewHolder>(R.layout.item_feedback_model, mList) {
    @JvmField
    var selectedPosition: Int = -1
    public override fun convert(holder: BaseViewHolder, item: AddDevicesListBean) {
        holder.setText(R.id.tv_model_name, item.name)
        if (isItemSelected(holder)) {
            holder.getView<TextView>(R.id.tv_model_name).setTypeface(null, Typeface.BOLD)
            holder.setVisible(R.id.iv_chose, true)
        } else {
            holder.getView<TextView>(R.id.tv_model_name).setTypeface(null, Typeface.NORMAL)
            holder.setVisible(R.id.iv_chose, false)
        }
    }

    fun isItemSelected(holder: BaseViewHolder): Boolean {
        // Compares with layoutPosition, so the selection belongs to an index, not to an item, and
        // stays on that index if rows are inserted or removed.
        return selectedPosition == holder.layoutPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged() // 通知数据发生变化，刷新显示
    }
}
