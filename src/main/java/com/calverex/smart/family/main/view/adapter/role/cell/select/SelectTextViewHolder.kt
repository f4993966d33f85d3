/*
 * Binds a SelectTextBean into a selectable row with a title, a checkbox and an icon. Tapping
 * either the row or the checkbox flips the bean's isSelect, redraws the checkbox and tells the
 * listener passed to updateSelectListener, if one is set. The icon depends on iconBgColor: when it
 * is null or empty, the plain device image is shown; otherwise the scene image is shown
 * center-cropped on a card tinted with that color.
 */
package com.calverex.smart.family.main.view.adapter.role.cell.select

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.calverex.smart.family.main.view.R
import com.calverex.smart.family.main.view.adapter.role.cell.AbsBaseViewHolder
import com.calverex.smart.family.main.view.adapter.role.cell.SelectTextBean
import com.calverex.smart.uispecs.component.CheckBox

class SelectTextViewHolder(itemView: View) : AbsBaseViewHolder<SelectTextBean>(itemView) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val sdvDev: ImageView = itemView.findViewById(R.id.sdvDev)
    private val sdvScene: ImageView = itemView.findViewById(R.id.sdvScene)
    private val cardScene: CardView = itemView.findViewById(R.id.cardScene)
    private val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
    /**
     * Stays null until updateSelectListener is called. Until then, taps still toggle the selection
     * but notify no one.
     */
    private var selectChangeListener: OnSelectChangeListener? = null

    override fun update(dataBean: SelectTextBean) {
        super.update(dataBean)
        checkbox.setChecked(dataBean.isSelect)
        // The handlers are reset on each bind so they capture the current bean. Because the
        // selection is stored in the bean, it outlasts view recycling.
        itemView.setOnClickListener {
            dataBean.isSelect = !dataBean.isSelect
            checkbox.setChecked(dataBean.isSelect)
            selectChangeListener?.onSelectChange(dataBean)
        }
        checkbox.setOnClickListener {
            dataBean.isSelect = !dataBean.isSelect
            checkbox.setChecked(dataBean.isSelect)
            selectChangeListener?.onSelectChange(dataBean)
        }
        tvTitle.text = dataBean.text
        val showDev = dataBean.iconBgColor.isNullOrEmpty()
        cardScene.visibility = if (!showDev) View.VISIBLE else View.GONE
        sdvDev.visibility = if (!showDev) View.GONE else View.VISIBLE
        showDev.apply {
            if (showDev) {
                Glide.with(itemView.context)
                    .load(dataBean.iconUrl)
                    .into(sdvDev)
            } else {
                // The '#' is added here, so iconBgColor is expected as bare hex: "FF8800" becomes
                // "#FF8800". parseColor throws IllegalArgumentException for text it cannot parse.
                cardScene.setCardBackgroundColor(Color.parseColor("#${dataBean.iconBgColor}"))
                Glide.with(itemView.context)
                    .load(dataBean.iconUrl)
                    .transform(CenterCrop()).into(sdvScene)
            }
        }
    }

    fun updateSelectListener(listener: OnSelectChangeListener) {
        this.selectChangeListener = listener
    }
}
