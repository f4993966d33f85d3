/*
 * Shows attribute chips whose colors follow one single selection. That selection is held in
 * selectedPosition. Until a position is chosen, an item's own isSelected flag marks it as
 * selected, and convert adopts the layout position of the first such item it binds.
 * toggleSelection switches the tracked position and redraws every row.
 */
package com.valvodex.mall.adapter

import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.MallCategoryAttrsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

class MallCategoryAttrAdapter (data:MutableList<MallCategoryAttrsBean.AttrsBean?>?) :
    BaseQuickAdapter<MallCategoryAttrsBean.AttrsBean?,BaseViewHolder>(R.layout.item_category_attrs,data){
    /**
     * -1 means no position is tracked; any other value is a layout position.
     */
    var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: MallCategoryAttrsBean.AttrsBean?) {
        val rtvAttr=helper.getView<RoundTextView>(R.id.tv_attr)
        rtvAttr.text=(item?.attrsName ?: "")
        rtvAttr.delegate?.setBackgroundColor(getBackgroundColor(helper, item))
        rtvAttr.delegate?.setStrokeColor(getBorderColor(helper, item))
        rtvAttr.setTextColor(getTextColor(helper, item))

        // Adopts a preselected item as the tracked position; for example, a flagged item bound at
        // position 2 sets selectedPosition to 2. The colors above were already computed from the
        // flag itself.
        if (selectedPosition == -1 && item != null && item.isSelected) {
            selectedPosition= helper.layoutPosition
        }
        // once a position is tracked, the item's own selected flag is cleared
        if (selectedPosition != -1) {
            item?.isSelected=false
        }
    }

    fun getBackgroundColor(helper: BaseViewHolder?, item: MallCategoryAttrsBean.AttrsBean?): Int {
        return ContextCompatUtils.getColor(if (isSelectedItem(helper, item)) R.color.c_FCECEB else R.color.c_F8F8F8)
    }
    fun getBorderColor(helper: BaseViewHolder?, item: MallCategoryAttrsBean.AttrsBean?): Int {
        return ContextCompatUtils.getColor(if (isSelectedItem(helper,  item)) R.color.c_F2260A else R.color.c_F8F8F8)
    }
    fun getTextColor(helper: BaseViewHolder?, item: MallCategoryAttrsBean.AttrsBean?): Int {
        return ContextCompatUtils.getColor(if (isSelectedItem(helper,  item)) R.color.c_F2260A else R.color.c_5D5D5D)
    }
    /**
     * Matches the tracked position when one is set, and otherwise falls back to the item's flag.
     * Because && binds tighter than ||, a null helper still reaches the fallback.
     */
    fun isSelectedItem(helper: BaseViewHolder?, item: MallCategoryAttrsBean.AttrsBean?): Boolean {
        return helper != null && selectedPosition == helper.layoutPosition ||
                (selectedPosition == -1 && item != null && item.isSelected)
    }

    /**
     * Tapping the tracked position again resets it to -1, and any other position replaces it; the
     * method returns the new value.
     */
    fun toggleSelection(position:Int):Int{
        selectedPosition = if (selectedPosition == position) {
            -1
        } else {
            position
        }
        notifyDataSetChanged()
        return selectedPosition
    }
}
