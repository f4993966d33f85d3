/*
 * Draws a list of category names in which the selected row is bold, shows an indicator view and
 * gets its own rounded background. The rows just below and just above it get different
 * single-corner shapes. setSelectedPosition moves the selection, clamps it when a footer exists
 * and reports to the OnFooterListener whether the first or last row is selected. It then redraws
 * every row.
 */
package com.valvodex.mall.adapter

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CategoriesLeftAdapter(data:MutableList<String>?):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_categories_left,data) {

    /**
     * Starts at 0, so the first row is selected before any call.
     */
    private var selectedPosition = 0
    private var footerListener:OnFooterListener? = null;

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_name,item ?: "")
            .setGone(R.id.view,!isSelected(helper))
        helper.getView<TextView>(R.id.tv_name).setTypeface(Typeface.defaultFromStyle(if (isSelected(helper)) Typeface.BOLD else Typeface.NORMAL))
        //设置item背景
        val drawable: Drawable? = when {
            //左上右下圆角
            isSelected(helper) -> ContextCompatUtils.getDrawable(R.drawable.shape_lr_15)
            //右上圆角
            isBelowSelected(helper) -> ContextCompatUtils.getDrawable(R.drawable.shape_rt_15_ffffff_f7f7f7)
            //右下圆角
            isAboveSelected(helper) -> ContextCompatUtils.getDrawable(R.drawable.shape_rb_15)
            //无圆角
            else -> ContextCompatUtils.getDrawable(R.drawable.shape_f7f7f7)
        }
        // The background goes on the name TextView, not on the row root. Because the selected case
        // comes first in the when, it takes priority over the neighbour checks.
        helper.getView<TextView>(R.id.tv_name).background = drawable
    }

    fun setOnFooterListener(onListener: OnFooterListener){
        this.footerListener = onListener
    }

    private fun isSelected(helper: BaseViewHolder): Boolean {
        return selectedPosition == helper.layoutPosition
    }

    fun isAboveSelected(helper: BaseViewHolder): Boolean {
        // True only for the row directly above the selection, so a selection of 3 marks row 2.
        return selectedPosition - 1 == helper.layoutPosition && selectedPosition != -1
    }

    fun isBelowSelected(helper: BaseViewHolder): Boolean {
        // Without the -1 check, a selection of -1 would make row 0 count as below it.
        return selectedPosition + 1 == helper.layoutPosition && selectedPosition != -1
    }

    fun setSelectedPosition(index:Int){
        selectedPosition = index;
        val data = data
        // With data and a footer, an index at or past the last item is clamped to data.size - 1,
        // so 7 with 5 items becomes 4. Without a footer the index is kept as given.
        if (data.isNotEmpty() && hasFooterLayout()){
            if (index >= data.size - 1){
                selectedPosition = data.size - 1;
            }
        }
        // Both callbacks fire on every call. Each receives false when the list is empty.
        this.footerListener?.onBottomStateChanged(data.isNotEmpty() && selectedPosition == data.size - 1)
        this.footerListener?.onTopStateChanged(data.isNotEmpty() && selectedPosition == 0)
        notifyDataSetChanged()
    }

    /**
     * 底部监听
     */
    interface OnFooterListener{
        fun onBottomStateChanged(isBottom:Boolean)
        fun onTopStateChanged(isTop:Boolean)
    }

}
