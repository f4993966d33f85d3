/*
 * Single-choice list of AppAramisRecommendName values. The selected row gets an orange-named text
 * colour and a highlight, and other rows get a transparent background. setSelectedPosition stores
 * the index and redraws all rows.
 */
package com.valvodex.my.view.adapter

import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.model.my.AppAramisRecommendName
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackCountryAdapter(mList: MutableList<AppAramisRecommendName>?) :
    BaseQuickAdapter<AppAramisRecommendName, BaseViewHolder>(R.layout.item_feedback_country, mList) {

    @JvmField
    var selectedPosition = -1 // 记录当前选中的位置
    private fun isItemSelected(holder: BaseViewHolder): Boolean {
        return selectedPosition == holder.layoutPosition
    }

    public override fun convert(holder: BaseViewHolder, item: AppAramisRecommendName) {
        holder.setText(R.id.tv_country_name, item.value)
        holder.setTextColor(R.id.tv_country_name, ContextCompatUtils.getColor(if (isItemSelected(holder)) R.color.c_FCA235 else R.color.c_111113))
        if (isItemSelected(holder)) {
            // The last row uses the shape_bottom_text drawable instead of the flat highlight
            // colour. For example, with 5 items, selecting index 4 uses the drawable, while index
            // 2 uses c_FFF1E1.
            if (selectedPosition == itemCount -1){
                holder.setBackgroundResource(R.id.tv_country_name, R.drawable.shape_bottom_text)
            }else{
                holder.setBackgroundColor(R.id.tv_country_name, ContextCompatUtils.getColor(R.color.c_FFF1E1))
            }
        } else{
            // Unselected rows reset the background, since recycled views may still carry a
            // highlight.
            holder.setBackgroundColor(R.id.tv_country_name, ContextCompatUtils.getColor(R.color.c_00000000))
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
