/*
 * Shows light-effect colors as a list of named rows, where the background and text state reflect a
 * single selection. While selectable is false, every row gets the light background and disabled
 * text. Once selectable, the row at selectedPosition switches to the dark background and selected
 * text. Both mutators rebind every row through notifyDataSetChanged.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.widget.TextView
import com.valvodex.model.control.AtmosphereLightColorBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundLinearLayout

class ColorSelectListModeAdapter(
    data: MutableList<AtmosphereLightColorBean>
) :
    BaseQuickAdapter<AtmosphereLightColorBean, BaseViewHolder>(
        R.layout.item_light_effect_list_mode,
        data
    ) {

    private var selectable = false
    /**
     * -1 matches no layoutPosition, so no row is highlighted.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: AtmosphereLightColorBean) {

        val bgRoot = holder.getView<RoundLinearLayout>(R.id.root_view)
        if (!selectable){
            bgRoot.delegate.setBackgroundColor(bgRoot.context.getColor(R.color.c_f2f4f8))
        }else{
            bgRoot.delegate.setBackgroundColor(
                if (selectedPosition == holder.layoutPosition)
                    bgRoot.context.getColor(R.color.c_000000)
                else
                    bgRoot.context.getColor(R.color.c_f2f4f8)
            )
        }


        val bgView = holder.getView<TextView>(R.id.tv_name)
        // colorName is passed to getString as a string resource id.
        item.colorName.takeIf { bgView.context != null }?.let { resId ->
            bgView.text = bgView.context.getString(resId)
        }
        bgView.isSelected = selectable && selectedPosition == holder.layoutPosition
        bgView.isEnabled = selectable
    }

    fun isOtherPosition(position: Int): Boolean {
        return selectedPosition != position
    }

    /**
     * Also clears the selection. Example: after selectPosition(2), calling setSelectable(true)
     * leaves no row highlighted.
     */
    fun setSelectable(flag: Boolean) {
        this.selectable = flag
        this.selectedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * A null position is ignored. A non-null one turns on selection mode and highlights that row.
     */
    fun selectPosition(position: Int?) {
        if (position != null) {
            this.selectable = true
            this.selectedPosition = position
            notifyDataSetChanged()
        }
    }


}
