/*
 * Single-choice list of AppAramisRecommendName values shown by their value text. The row whose
 * layout position equals selectedPosition gets bold text and a visible check icon, and the rest
 * get normal text with it hidden. setSelectedPosition updates the index and triggers a full
 * redraw; -1 means no selection.
 */
package com.valvodex.my.view.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.valvodex.model.my.AppAramisRecommendName
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackPlatformAdapter(mList: MutableList<AppAramisRecommendName>?) : BaseQuickAdapter<AppAramisRecommendName, BaseViewHolder>(
    R.layout.item_feedback_platform, mList
) {

    @JvmField
    var selectedPosition = -1 // 记录当前选中的位置
    /**
     * Matching is by layoutPosition, so the mark stays with the index even if the underlying item
     * moves.
     */
    private fun isItemSelected(holder: BaseViewHolder): Boolean {
        return selectedPosition == holder.layoutPosition
    }

    public override fun convert(holder: BaseViewHolder, item: AppAramisRecommendName) {
        holder.setText(R.id.tv_platform_name, item.value)
        // Each branch restores both typeface and icon state, which recycled rows need.
        if (isItemSelected(holder)) {
            holder.getView<TextView>(R.id.tv_platform_name).setTypeface(null, Typeface.BOLD)
            holder.setVisible(R.id.iv_chose, true)
        } else {
            holder.getView<TextView>(R.id.tv_platform_name).setTypeface(null, Typeface.NORMAL)
            holder.setVisible(R.id.iv_chose, false)
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
