/*
 * Shows color swatches painted with their drawables, marking the swatch at selectedPosition as
 * selected and scaling it to 1.1 times its size. selectColor maps a color value to its row and
 * redraws the list.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.adapter

import android.view.View
import com.valvodex.model.control.AtmosphereLightColorBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ChargingNebulaColorSelectAdapter(data: ArrayList<AtmosphereLightColorBean>) :
    BaseQuickAdapter<AtmosphereLightColorBean, BaseViewHolder>(
        R.layout.item_nebula_atmosphere_light, data
    ) {
    /**
     * -1 means no swatch is selected, since no row has that position.
     */
    var selectedPosition: Int = -1

    override fun convert(holder: BaseViewHolder, item: AtmosphereLightColorBean) {
        val view = holder.getView<View>(R.id.view)
        view.setBackgroundResource(item.drawableId)
        val selected = selectedPosition == holder.getLayoutPosition()
        view.setSelected(selected)

        view.setScaleX(if (view.isSelected()) 1.1f else 1f)
        view.setScaleY(if (view.isSelected()) 1.1f else 1f)
    }

    override fun setOnItemClick(v: View, position: Int) {
        super.setOnItemClick(v, position)
    }

    /**
     * Picks the first row whose color equals the argument, so with colors a, b, c a call with b
     * selects position 1; a null or unmatched color keeps the old selection and skips the redraw.
     */
    fun selectColor(color: String?) {
        var position = -1
        if (color != null) {
            for (index in data.indices) {
                if (color == data.get(index).color) {
                    position = index
                    break
                }
            }
        }
        if (position > -1) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }
}
