/*
 * Renders activity anchor tabs, highlighting the one whose layout position equals
 * selectedPosition. Callers move the highlight with setSelectedPosition, which stores the index
 * and rebinds every row. convert then uses isSelected to pick the text color, text size and
 * whether the indicator shows. With the initial -1, no tab is highlighted.
 */
package com.valvodex.mall.adapter

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ActivitiesTabAdapter(data: MutableList<MallActivitiesHomeBean.JsonDataDTO.AnchorDTO>?) :
    BaseQuickAdapter<MallActivitiesHomeBean.JsonDataDTO.AnchorDTO, BaseViewHolder>(
        R.layout.item_tab_activities,
        data
    ) {

    //选中的item角标
    private var selectedPosition = -1

    override fun convert(
        helper: BaseViewHolder,
        item: MallActivitiesHomeBean.JsonDataDTO.AnchorDTO
    ) {
        // Selected rows use anchorFocusColors and others use anchorBlurColors, each passed to
        // parseColorOrDefault with a color resource. view_line is hidden only on the last row, so
        // with 5 items only position 4 drops it.
        helper.setText(R.id.tv_name, item?.label ?: "")
            .setTextColor(
                R.id.tv_name, if (isSelected(helper)) ContextCompatUtils.parseColorOrDefault(
                    item?.anchorFocusColors,R.color.c_C1282D
                ) else ContextCompatUtils.parseColorOrDefault(
                    item?.anchorBlurColors,R.color.c_333333)
            )
            .setGone(R.id.view, !isSelected(helper))
            .setGone(R.id.view_line,helper.layoutPosition == itemCount -1)
        // The size is set in pixels from dimension resources: dp13 when selected and dp12
        // otherwise.
        helper.getView<TextView>(R.id.tv_name)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX,if (isSelected(helper))ContextCompatUtils.getDimensionPixelSize(R.dimen.dp13).toFloat() else ContextCompatUtils.getDimensionPixelSize(R.dimen.dp12).toFloat())
        // The indicator background is rebuilt on every bind from this item's focus color, so it
        // always matches the row's own data.
        val drawable = GradientDrawable()
        drawable.setColor(ContextCompatUtils.parseColorOrDefault(
            item?.anchorFocusColors,R.color.c_C1282D
        ))
        drawable.cornerRadius = 2f
        helper.getView<View>(R.id.view).background = drawable
    }

    //判断是否选中
    fun isSelected(helper: BaseViewHolder): Boolean = selectedPosition == helper.layoutPosition

    //设置选中的索引
    fun setSelectedPosition(position: Int){
        selectedPosition = position;
        // A full refresh is needed because both the previously selected row and the newly selected
        // row must redraw. Any value is stored as given, so an index outside the list leaves no
        // row highlighted.
        notifyDataSetChanged()
    }

}
