/*
 * Renders atmosphere light color swatches, each a background drawable with a check mark and an
 * optional mask. Three fields drive every bind: enabled gates all selection visuals,
 * selectedPosition marks the single checked swatch, and showMaskOnLast overlays the last item
 * while enabled. setEnabled and selectPosition call notifyDataSetChanged so every row rebinds.
 * setShowMaskOnLast does not, so its change appears only on the next refresh.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.view.View
import android.widget.ImageView
import com.valvodex.model.control.AtmosphereLightColorBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ColorSelectAdapterV2(
    data: ArrayList<AtmosphereLightColorBean>
) :
    BaseQuickAdapter<AtmosphereLightColorBean, BaseViewHolder>(
        R.layout.item_color_seletor_v2,
        data
    ) {

    /**
     * -1 means nothing is selected, because it matches no layoutPosition.
     */
    private  var selectedPosition = -1
    private var enabled = false

    private var showMaskOnLast = false

    override fun convert(holder: BaseViewHolder, item: AtmosphereLightColorBean) {
        val bgView = holder.getView<View>(R.id.view_bg)
        bgView.setBackgroundResource(item.drawableId)
        // Selection shows only while enabled, so disabling hides the check but keeps
        // selectedPosition.
        bgView.isSelected = (enabled && selectedPosition == holder.layoutPosition)
        bgView.isEnabled = enabled
        holder.getView<ImageView>(R.id.img_check).visibility =
            if (enabled && selectedPosition == holder.layoutPosition)
                View.VISIBLE
            else
                View.GONE

        val maskView = holder.getView<View>(R.id.view_mask)
        if (!enabled) {
            maskView.visibility = View.GONE
        } else {
            // Example: with 8 items, itemCount - 1 is 7, so only the row at position 7 gets the
            // mask.
            if (showMaskOnLast && holder.layoutPosition == itemCount - 1) {
                maskView.visibility = View.VISIBLE
            } else {
                maskView.visibility = View.GONE
            }
        }
    }

    fun isOtherPosition(position: Int): Boolean {
        return selectedPosition != position
    }

    override fun setOnItemClick(v: View, position: Int) {
        super.setOnItemClick(v, position)
    }

    fun getSelectedPosition(): Int{
        return this.selectedPosition
    }

    fun setShowMaskOnLast(isDis: Boolean){
        this.showMaskOnLast = isDis
    }

    /**
     * Leaves selectedPosition unchanged, so enabling again restores the earlier check.
     */
    fun setEnabled(flag: Boolean) {
        this.enabled = flag
        notifyDataSetChanged()
    }

    /**
     * A null position is ignored. Any other value also enables the adapter; it is not
     * range-checked, so an out-of-range value checks no swatch.
     */
    fun selectPosition(position: Int?) {
        if (position!= null) {
            this.enabled = true
            this.selectedPosition = position
            notifyDataSetChanged()
        }
    }
}
