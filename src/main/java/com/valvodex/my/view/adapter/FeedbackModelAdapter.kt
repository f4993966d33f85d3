/*
 * Single-choice list of plain strings. The row at selectedPosition is bold and shows the check
 * icon, and every other row is normal with the icon hidden. Calling setSelectedPosition replaces
 * the index and redraws all rows; the starting value of -1 leaves every row unselected.
 */
package com.valvodex.my.view.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackModelAdapter(mList: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_model, mList) {

    @JvmField
    var selectedPosition = -1

    private fun isItemSelected(holder: BaseViewHolder): Boolean {
        return selectedPosition == holder.layoutPosition
    }

    public override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_model_name, item)
        // Both branches set the typeface and icon visibility because recycled rows keep their last
        // styling.
        if (isItemSelected(holder)) {
            holder.getView<TextView>(R.id.tv_model_name).setTypeface(null, Typeface.BOLD)
            holder.setVisible(R.id.iv_chose, true)
        } else {
            holder.getView<TextView>(R.id.tv_model_name).setTypeface(null, Typeface.NORMAL)
            holder.setVisible(R.id.iv_chose, false)
        }
    }

    /**
     * Any index is accepted; a value outside the list simply leaves every row unselected.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
