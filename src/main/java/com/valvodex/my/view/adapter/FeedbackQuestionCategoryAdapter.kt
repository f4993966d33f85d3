/*
 * Single-choice list of FeedBackQuestionBean.CategoriesBean names, using the same row layout as
 * the model list. The row at selectedPosition is bold with the check icon, and others are normal
 * with it hidden. setSelectedPosition stores the new index and redraws all rows, so the previous
 * selection is cleared in the same pass; -1 means nothing chosen.
 */
package com.valvodex.my.view.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.valvodex.model.my.FeedBackQuestionBean
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackQuestionCategoryAdapter(mList: MutableList<FeedBackQuestionBean.CategoriesBean>?) :
    BaseQuickAdapter<FeedBackQuestionBean.CategoriesBean, BaseViewHolder>(R.layout.item_feedback_model, mList) {
    @JvmField
    var selectedPosition: Int = -1
    public override fun convert(helper: BaseViewHolder, item: FeedBackQuestionBean.CategoriesBean) {
        helper.setText(R.id.tv_model_name, item.name)
        if (isItemSelected(helper)) {
            helper.getView<TextView>(R.id.tv_model_name).setTypeface(null, Typeface.BOLD)
            helper.setVisible(R.id.iv_chose, true)
        } else {
            helper.getView<TextView>(R.id.tv_model_name).setTypeface(null, Typeface.NORMAL)
            helper.setVisible(R.id.iv_chose, false)
        }
    }

    private fun isItemSelected(holder: BaseViewHolder): Boolean {
        // Only position is compared, so the selection tracks the index rather than a particular
        // category.
        return selectedPosition == holder.layoutPosition
    }

    /**
     * For example, calling this with 2 after 0 rebinds every row: row 0 turns normal and row 2
     * turns bold.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged() // 通知数据发生变化，刷新显示
    }
}
