/*
 * Shows noise-reduction categories as labels with one highlighted selection. Selection state is
 * kept in the adapter as an enabled flag and a selected position. Each setter redraws every row
 * through notifyDataSetChanged, so convert can compare each row against holder.layoutPosition.
 */
package com.ralbenia.intelligent.view.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.TypeBean

/**
 * 类别适配器
 */
class NoiseReduceTypeAdapter(data: MutableList<TypeBean>) :
    BaseQuickAdapter<TypeBean, BaseViewHolder>(R.layout.item_noise_reduce_rv, data) {
    private var selectionEnabled = false
    /**
     * Starts at 0, so the first row is highlighted as soon as selection is enabled.
     */
    private var selectedPosition = 0

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectionEnabled(isEnable: Boolean) {
        selectionEnabled = isEnable
        notifyDataSetChanged()
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: TypeBean) {
        val tv = holder.itemView.findViewById<TextView>(R.id.tv)
        // With selection disabled, every row gets the grey stroke. With selection enabled, the row
        // whose layoutPosition equals selectedPosition gets the highlighted background and the
        // rest get the dark stroke. Example: enabled with selectedPosition 2 highlights the third
        // row.
        tv.setBackgroundResource(
            if (!selectionEnabled) R.drawable.conner_8_ffffff_stroke_e4e6ea
            else if (selectedPosition == holder.layoutPosition) R.drawable.conner_8_fff000_stroke
            else R.drawable.conner_8_ffffff_stroke_000000
        )
        tv.text = item.title
        // The text is dark only while selection is enabled and greyed otherwise, whatever the
        // row's position.
        tv.setTextColor(
            if (selectionEnabled) holder.itemView.resources.getColor(
                R.color.c_000000,
                null
            ) else holder.itemView.context.resources.getColor(
                R.color.c_e4e6ea,
                null
            )
        )
    }


}
