/*
 * Lists atmosphere light colours with exactly one selected position, which starts at index 0.
 * While colours are disabled, every swatch shows the disabled drawable instead of its own colour.
 * Changing the enabled state resets the selection to the first item.
 */
package com.ralbenia.intelligent.view.adapter.atmospherenewui

import android.view.View
import com.valvodex.model.control.AtmosphereLightColorBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ColorSelectAdapter(data: ArrayList<AtmosphereLightColorBean>) :
    BaseQuickAdapter<AtmosphereLightColorBean, BaseViewHolder>(R.layout.item_color_seletor_newui,data) {
    private var selectedPosition = 0
    private var colorEnabled: Boolean = false
    override fun convert(holder: BaseViewHolder, item: AtmosphereLightColorBean) {
        holder.getView<View>(com.ralbenia.intelligent.R.id.view).run {
            setBackgroundResource(if (colorEnabled) item.drawableId else R.drawable.atmosphere_seletor_unenable)
            // The highlight comes from the view's selected state, so the drawable's selector draws
            // it; only the row at selectedPosition is marked.
            isSelected=(selectedPosition == holder.layoutPosition)
        }
    }
    /**
     * Returns true for every position except the current selection.
     */
    fun isUnselected(position: Int): Boolean {
        return selectedPosition != position
    }

    override fun setOnItemClick(v: View, position: Int) {
        super.setOnItemClick(v, position)
    }

    fun getSelectedPosition(): Int =selectedPosition


    fun setSelectedPosition(position: Int) {
     selectedPosition = position
        notifyDataSetChanged()
    }

    fun setColorEnabled(colorEnabled: Boolean) {
        this.colorEnabled = colorEnabled
        // Any change to the enabled state moves the selection back to index 0.
        selectedPosition=0
        notifyDataSetChanged()
    }
}
