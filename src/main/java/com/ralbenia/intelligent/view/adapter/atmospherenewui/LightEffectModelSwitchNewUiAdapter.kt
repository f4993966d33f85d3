/*
 * Lists light effect modes, each row with an icon, a text label and a check mark. Selection starts
 * at -1, which means no mode is selected. convert first binds the normal look and then, while
 * modes are disabled, overwrites it with greyed backgrounds and text. setModeEnabled clears the
 * selection each time it is called.
 */
package com.ralbenia.intelligent.view.adapter.atmospherenewui

import android.widget.ImageView
import android.widget.TextView
import com.valvodex.model.control.LightEffectModelBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.fragment.ear.model.applyTextColor

class LightEffectModelSwitchNewUiAdapter(data: MutableList<LightEffectModelBean>?) :
    BaseQuickAdapter<LightEffectModelBean, BaseViewHolder>(R.layout.item_light_effect_newui,data) {
    private var selectedPosition = -1
    private var modeEnabled: Boolean = false
    override fun convert(holder: BaseViewHolder, item: LightEffectModelBean) {
        // The check image depends only on whether this row's layoutPosition equals
        // selectedPosition.
        holder.getView<ImageView>(com.ralbenia.intelligent.R.id.ck).setImageResource(if (selectedPosition == holder.layoutPosition) R.mipmap.ic_device_select else R.mipmap.ic_device_unselect)
        holder.getView<ImageView>(com.ralbenia.intelligent.R.id.im).setBackgroundResource(item.iconResId)
        holder.getView<TextView>(com.ralbenia.intelligent.R.id.tv_light_effect_content).run {
            text=this@LightEffectModelSwitchNewUiAdapter.context.resources.getText(item.lightTextId)
            applyTextColor(R.color.c_333333)
        }
        // This block runs after the normal binding above, so the disabled backgrounds and light
        // text colour replace what was just set.
        if (!modeEnabled){
            holder.getView<ImageView>(com.ralbenia.intelligent.R.id.ck).setBackgroundResource(R.mipmap.ic_device_unselect)
            holder.getView<ImageView>(com.ralbenia.intelligent.R.id.im).setBackgroundResource(R.drawable.atmosphere_seletor_unenable)
            holder.getView<TextView>(com.ralbenia.intelligent.R.id.tv_light_effect_content).apply {
                applyTextColor(R.color.c_e4e6ea)
            }

        }
    }
    /**
     * While the selection is -1, every real position counts as unselected.
     */
    fun isUnselected(position: Int): Boolean {
        return selectedPosition != position
    }


    fun setModeEnabled(modeEnabled: Boolean) {
        this.modeEnabled = modeEnabled
        // Switching modes on or off clears the selection, so no row shows a check until
        // setSelectedPosition is called.
        selectedPosition=-1
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition=position
        notifyDataSetChanged()
    }
}
