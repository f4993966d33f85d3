/*
 * Lists feedback types by their value text and highlights one chosen row. The chosen row gets bold
 * text and a visible check icon, and the rest get normal text and a hidden icon.
 */
package com.valvodex.my.view.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.valvodex.model.my.AppAramisRecommendName
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackTypeAdapter(data: MutableList<AppAramisRecommendName>?) :
    BaseQuickAdapter<AppAramisRecommendName, BaseViewHolder>(
        R.layout.item_feedback_type,
        data
    ) {

    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: AppAramisRecommendName) {
        holder.setText(R.id.tv_platform_name, item.value)
        if (isItemSelected(holder)) {
            holder.getView<TextView>(R.id.tv_platform_name).setTypeface(null, Typeface.BOLD)
            holder.setVisible(R.id.iv_chose, true)
        } else {
            holder.getView<TextView>(R.id.tv_platform_name).setTypeface(null, Typeface.NORMAL)
            holder.setVisible(R.id.iv_chose, false)
        }
    }

    private fun isItemSelected(holder: BaseViewHolder): Boolean {
        // Compares against the holder's layout position, so callers must pass the row's position
        // in the list, not an id.
        return selectedPosition == holder.layoutPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
