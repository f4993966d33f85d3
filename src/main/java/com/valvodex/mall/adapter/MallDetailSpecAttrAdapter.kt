/*
 * Draws one spec group's option chips and styles each one as selected, unselected or out of stock.
 * Selection comes from selectedPosition when it is set, and otherwise from each item's isSelected
 * flag. All three color helpers go through isItemSelected, so background, stroke and text always
 * agree. Out-of-stock chips are disabled and struck through whatever their selection state.
 */
package com.valvodex.mall.adapter

import android.graphics.Paint
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.MallCategoryAttrsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

class MallDetailSpecAttrAdapter(data: MutableList<MallCategoryAttrsBean.AttrsBean>?) :
    BaseQuickAdapter<MallCategoryAttrsBean.AttrsBean, BaseViewHolder>(
        R.layout.item_deatil_spec_attrs,
        data
    ) {
    /**
     * A value of -1 means no chip has been picked here yet; any other value is a layout position
     * that overrides the items' own isSelected flags. Nothing in this adapter changes it, so
     * callers update it and refresh.
     */
    var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: MallCategoryAttrsBean.AttrsBean) {
        val tvAttr = helper.getView<RoundTextView>(R.id.tv_attr)
        tvAttr.text = item.attrsName ?: ""
        tvAttr.isEnabled = hasStock(helper, item)
        if (hasStock(helper, item)) {
            tvAttr.setTextColor(getTextColor(helper, item))
            // Clears the strike-through bit, because a recycled view may still carry it from an
            // out-of-stock chip.
            tvAttr.setPaintFlags(tvAttr.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
            tvAttr.delegate?.setBackgroundColor(getBackgroundColor(helper, item))
            tvAttr.delegate?.setStrokeColor(getStrokeColor(helper, item))
        } else {
            tvAttr.setTextColor(ContextCompatUtils.getColor(R.color.c_CECECE))
            tvAttr.setPaintFlags(tvAttr.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
            tvAttr.delegate?.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_F8F8F8))
            tvAttr.delegate?.setStrokeColor(ContextCompatUtils.getColor(R.color.c_F8F8F8))
        }
        // Once a position has been chosen, each bound item's isSelected flag is cleared after
        // styling, so the initial preselection no longer applies even if selectedPosition later
        // returns to -1.
        if (selectedPosition != -1) {
            item.isSelected = false
        }
    }

    private fun getBackgroundColor(helper: BaseViewHolder?, item: MallCategoryAttrsBean.AttrsBean) =
        ContextCompatUtils.getColor(if (isItemSelected(helper, item)) R.color.c_FCECEB else R.color.c_F8F8F8)

    private fun getStrokeColor(helper: BaseViewHolder?, item: MallCategoryAttrsBean.AttrsBean) =
        ContextCompatUtils.getColor(if (isItemSelected(helper, item)) R.color.c_F2260A else R.color.c_F8F8F8)

    private fun getTextColor(helper: BaseViewHolder?, item: MallCategoryAttrsBean.AttrsBean) =
        ContextCompatUtils.getColor(if (isItemSelected(helper, item)) R.color.c_F2260A else R.color.c_999999)

    /**
     * Example: with selectedPosition 2, only the chip at layout position 2 counts as selected;
     * with -1, any item whose isSelected is true counts as selected.
     */
    private fun isItemSelected(helper: BaseViewHolder?, item: MallCategoryAttrsBean.AttrsBean) =
        (helper != null && selectedPosition == helper.layoutPosition) || (selectedPosition == -1 && item.isSelected)

    /**
     * Stock is read only from the item's isHasStock flag.
     */
    fun hasStock(helper: BaseViewHolder, item: MallCategoryAttrsBean.AttrsBean): Boolean {
        return item.isHasStock
    }
}
