/*
 * Shows a list of feedback sub-items with one row marked as chosen: that row gets a bold name and
 * a visible check icon, and every other row gets a normal name and a hidden icon.
 * setSelectedPosition stores the index and rebinds the whole list, so the previous choice is
 * cleared.
 */
package com.valvodex.my.view.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.valvodex.model.my.FeedBackQuestionBean
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackQuestionChildAdapter(
    data: MutableList<FeedBackQuestionBean.CategoriesBean.ChildBean>?
) : BaseQuickAdapter<FeedBackQuestionBean.CategoriesBean.ChildBean, BaseViewHolder>(R.layout.item_feedback_model, data) {

    /**
     * -1 matches no row, so nothing is marked until a position is set.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: FeedBackQuestionBean.CategoriesBean.ChildBean) {
        holder.setText(R.id.tv_model_name, item.name)
        if (isItemSelected(holder)) {
            holder.getView<TextView>(R.id.tv_model_name).setTypeface(null, Typeface.BOLD)
            holder.setVisible(R.id.iv_chose,true)
        } else {
            holder.getView<TextView>(R.id.tv_model_name).setTypeface(null, Typeface.NORMAL)
            holder.setVisible(R.id.iv_chose,false)
        }
    }

    private fun isItemSelected(holder: BaseViewHolder): Boolean {
        return selectedPosition == holder.layoutPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
